// Replacement for the ZBar library (its Android build is served by no registry): the codes
// found by the last ImageScanner.scanImage.
package net.sourceforge.zbar;

import java.util.ArrayList;

/**
 * Unlike ZBar's read-only set, this list accepts add and remove.
 */
public class SymbolSet extends ArrayList<Symbol> {
}
