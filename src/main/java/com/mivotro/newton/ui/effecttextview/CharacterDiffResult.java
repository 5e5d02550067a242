/*
 * Mutable holder for one character and two index values.
 */
package com.mivotro.newton.ui.effecttextview;

final class CharacterDiffResult {
    public int fromIndex;
    public int moveIndex;
    public char c;
}
