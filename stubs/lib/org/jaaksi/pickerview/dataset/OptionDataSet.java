// Stand-in for the pickerview library (not served here): a plain dialog with one list per level.
package org.jaaksi.pickerview.dataset;

import java.util.List;

/**
 * One option of a linked picker: its text, its value and the options of the next level.
 */
public interface OptionDataSet {
    CharSequence getCharSequence();

    String getValue();

    List<? extends OptionDataSet> getSubs();
}
