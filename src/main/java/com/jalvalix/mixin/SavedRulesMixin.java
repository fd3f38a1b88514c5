/*
 * Migrates a saved game-rule key as saved data is read. The hook catches the first CompoundTag
 * local in readSavedData as it is stored. Only for the game rules entry, it moves the old key's
 * value under the new key.
 */
package com.jalvalix.mixin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.SavedDataStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Renames the old game rule marinebalance to compatibility when the game rules are
 * read, unless the new one is already set.
 */
@Mixin(SavedDataStorage.class)
public abstract class SavedRulesMixin {

    private static final String RULES = "minecraft:game_rules";
    private static final String OLD = "jalvalix:marinebalance";
    private static final String NEW = "jalvalix:compatibility";

    @ModifyVariable(method = "readSavedData", at = @At("STORE"), ordinal = 0)
    private CompoundTag jalvalix$rename(CompoundTag tag, SavedDataType<?> type) {
        // STORE fires as the local is assigned; a null tag or any other data type passes through
        // unchanged.
        if (tag == null || !RULES.equals(type.id().toString())) {
            return tag;
        }

        CompoundTag data = tag.getCompoundOrEmpty("data");
        // The old key is removed whenever present, even when the new key already exists, so an
        // existing new value wins and the old one is dropped.
        Tag stale = data.remove(OLD);

        if (stale != null && !data.contains(NEW)) {
            data.put(NEW, stale);
        }

        return tag;
    }
}
