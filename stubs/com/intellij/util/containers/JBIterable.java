// Stand-in for the host IDE's fluent iterable: filter, map and collect a sequence.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Copies items and filters or maps eagerly into new lists, unlike the library's JBIterable, whose
 * steps run lazily.
 */
public final class JBIterable<E> implements Iterable<E> {
  private final List<E> myItems;

  private JBIterable(List<E> items) {
    myItems = items;
  }

  public static <E> @NotNull JBIterable<E> from(Iterable<? extends E> items) {
    List<E> list = new ArrayList<>();
    items.forEach(list::add);
    return new JBIterable<>(list);
  }

  public <T> @NotNull JBIterable<T> filter(Class<T> type) {
    List<T> list = new ArrayList<>();
    for (E e : myItems) {
      if (type.isInstance(e)) list.add(type.cast(e));
    }
    return new JBIterable<>(list);
  }

  public <T> @NotNull JBIterable<T> map(Function<? super E, ? extends T> function) {
    List<T> list = new ArrayList<>();
    for (E e : myItems) list.add(function.apply(e));
    return new JBIterable<>(list);
  }

  public @NotNull List<E> toList() {
    return new ArrayList<>(myItems);
  }

  @Override
  public @NotNull Iterator<E> iterator() {
    return myItems.iterator();
  }
}
