/*
 * Declares a plain block with two state properties, the pad's tier (reusing MedbayBlock.Tier) and
 * a left or right side, defaulting to BASIC and LEFT. It holds no block entity and no behaviour
 * beyond its states.
 */
package com.jalvalix.block;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * The Medbay's leaf blocks, one per side, carrying the pad's tier.
 */
public class MedbayLeafBlock extends Block {

    /**
     * The serialized names "left" and "right" are the values the side property takes in saved
     * block states.
     */
    public enum Side implements StringRepresentable {
        LEFT("left"),
        RIGHT("right");

        private final String name;

        Side(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public static final EnumProperty<MedbayBlock.Tier> TIER = EnumProperty.create("tier", MedbayBlock.Tier.class);
    public static final EnumProperty<Side> SIDE = EnumProperty.create("side", Side.class);

    public MedbayLeafBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // These setValue calls work only because both properties are registered in
        // createBlockStateDefinition, which runs while the block is being built.
        registerDefaultState(stateDefinition.any()
                .setValue(TIER, MedbayBlock.Tier.BASIC)
                .setValue(SIDE, Side.LEFT));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(TIER, SIDE);
    }
}
