// Stand-in for Brigadier's ArgumentType, which cannot be had here: an argument is given the rest
// of the input and takes all of it.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    T parse(String rest);
}
