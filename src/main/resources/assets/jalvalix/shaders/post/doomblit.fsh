#version 330

// The small target blown back up onto the main one (the sampler is nearest).
uniform sampler2D InSampler;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    fragColor = texture(InSampler, texCoord);
}
