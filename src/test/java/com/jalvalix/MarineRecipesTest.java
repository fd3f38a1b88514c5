/*
 * Checks that becoming a marine unlocks every recipe in the jalvalix namespace and that leaving
 * marine mode locks them all again, by comparing recipe ids with the report's recipe lines.
 */
package com.jalvalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import standin.Report;

class MarineRecipesTest {
	private static Set<String> lines(String prefix) {
		return Report.lines().stream().filter(l -> l.startsWith(prefix)).map(l -> l.substring(prefix.length()))
				.collect(Collectors.toSet());
	}

	@Test
	void aMarineLearnsEveryRecipeOfTheModAndForgetsThemOnLeaving() {
		var host = GameBoot.host();
		// Starting from a non-marine makes the next /marine turn marine mode on.
		if (MarineMode.isMarine(host.player))
			GameBoot.type("/marine");
		Set<String> ours = host.server.getRecipeManager().getRecipes().stream().map(r -> r.id().identifier().toString())
				.filter(id -> id.startsWith("jalvalix:")).collect(Collectors.toSet());
		// Guards against an empty set, which would let the later equalities pass trivially.
		assertTrue(ours.containsAll(Set.of("jalvalix:bullet", "jalvalix:medbay", "jalvalix:cordite_from_charcoal")), "the recipes are read: " + ours);
		Report.clear();
		GameBoot.type("/marine");
		assertEquals(ours, lines("recipe + "));
		GameBoot.type("/marine");
		assertEquals(ours, lines("recipe - "));
	}
}
