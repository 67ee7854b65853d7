/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package cn.lanrotro.mda;

public class AllClues {
}
