// Stand-in for Minecraft's int array tag, the tag a block position is written as.
package net.minecraft.nbt;

public record IntArrayTag(int[] value) implements Tag {
    public Tag copy() {
        return new IntArrayTag(value.clone());
    }

    @Override
    public String toString() {
        return java.util.Arrays.toString(value);
    }
}
