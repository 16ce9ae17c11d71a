/*
 * Stand-in for Minecraft's NonNullList (net.minecraft.core): a list that refuses nulls. Written
 * from the host's calls (inventories and menus).
 */
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** A list without nulls: growable (create) or of fixed size filled with a default (withSize). */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    private NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    /** An empty list that can grow. */
    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>(), null); }

    /** A list of that fixed size, every element the default. */
    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        Object[] values = new Object[size];
        Arrays.fill(values, defaultValue);
        return new NonNullList<>(Arrays.asList((E[]) values), defaultValue);
    }

    @Override
    public E get(int index) { return list.get(index); }

    @Override
    public E set(int index, E element) { return list.set(index, Objects.requireNonNull(element)); }

    @Override
    public void add(int index, E element) { list.add(index, Objects.requireNonNull(element)); }

    @Override
    public E remove(int index) { return list.remove(index); }

    @Override
    public int size() { return list.size(); }

    /** Sets every element back to the default (empties a growable list). */
    @Override
    public void clear() {
        if (defaultValue == null) {
            super.clear();
        } else {
            for (int i = 0; i < size(); i++) set(i, defaultValue);
        }
    }
}
