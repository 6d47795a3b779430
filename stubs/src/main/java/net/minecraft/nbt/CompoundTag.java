// Stand-in for Minecraft's compound tag: named tags and ints.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public void put(String key, Tag tag) {
        entries.put(key, tag);
    }

    public void putInt(String key, int value) {
        entries.put(key, value);
    }

    public Tag get(String key) {
        // An int put with putInt reads back as null here, whereas Minecraft stores it as an IntTag
        // and returns that.
        return entries.get(key) instanceof Tag tag ? tag : null;
    }

    public int getInt(String key) {
        return entries.get(key) instanceof Integer value ? value : 0;
    }

    /** The stored compound itself when there is one, else a new empty one. */
    public CompoundTag getCompound(String key) {
        return entries.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public boolean contains(String key) {
        return entries.containsKey(key);
    }

    public void remove(String key) {
        entries.remove(key);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        entries.forEach((key, value) -> copy.entries.put(key, value instanceof Tag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
