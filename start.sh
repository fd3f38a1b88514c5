#!/bin/sh
# Starts the mod in the stand-in host (stubs/), after the README's build command has run.
cd "$(dirname "$0")"
JAVA_HOME=${JAVA_HOME:-$(echo /usr/lib/jvm/temurin-25-jdk-*)}
exec "$JAVA_HOME/bin/java" -javaagent:stubs/target/jalvalix-standin-host-1.0.0.jar -cp "target/jalvalix-1.0.0.jar:$(cat target/classpath.txt)" standin.Start "$@"
