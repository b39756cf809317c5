package com.c.a;

/**
 * Stand-in for the crash-report kit that VideoApp starts; it has no behaviour of its own.
 */
public class a_2 {
}
