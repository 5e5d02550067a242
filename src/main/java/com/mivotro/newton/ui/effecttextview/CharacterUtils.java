package com.mivotro.newton.ui.effecttextview;

import java.util.ArrayList;
import java.util.List;

/**
 * The characters that the old and the new text share, and where a shared character moves.
 */
final class CharacterUtils {

    private CharacterUtils() {
    }

    /**
     * Pairs each character of the old text with the first unpaired equal character of the new
     * text.
     */
    static List<CharacterDiffResult> diff(CharSequence oldText, CharSequence newText) {
        List<CharacterDiffResult> differentList = new ArrayList<>();
        boolean[] taken = new boolean[newText.length()];
        for (int i = 0; i < oldText.length(); i++) {
            for (int j = 0; j < newText.length(); j++) {
                if (!taken[j] && oldText.charAt(i) == newText.charAt(j)) {
                    taken[j] = true;
                    CharacterDiffResult result = new CharacterDiffResult();
                    result.fromIndex = i;
                    result.moveIndex = j;
                    result.c = oldText.charAt(i);
                    differentList.add(result);
                    break;
                }
            }
        }
        return differentList;
    }

    /**
     * The index in the new text that old character index moves to, or -1 if it goes.
     */
    static int needMove(int index, List<CharacterDiffResult> differentList) {
        for (CharacterDiffResult result : differentList) {
            if (result.fromIndex == index) {
                return result.moveIndex;
            }
        }
        return -1;
    }

    /**
     * True if new character index is an old one that moves there.
     */
    static boolean stayHere(int index, List<CharacterDiffResult> differentList) {
        for (CharacterDiffResult result : differentList) {
            if (result.moveIndex == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * x of a character moving from old index from to new index move, at progress 0..1.
     */
    static float getOffset(int from, int move, float progress, float startX, float oldStartX,
                           float[] gaps, float[] oldGaps) {
        float fromX = oldStartX;
        for (int i = 0; i < from; i++) {
            fromX += oldGaps[i];
        }
        float toX = startX;
        for (int i = 0; i < move; i++) {
            toX += gaps[i];
        }
        return fromX + (toX - fromX) * progress;
    }
}
