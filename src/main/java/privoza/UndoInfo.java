/*
 * Holds a list of OriLine objects kept as undo information.
 */
package privoza;

import java.util.Vector;

import seldalia.geom.OriLine;

/**
 * アンドゥのための情報クラス
 */
class UndoInfo {
    public Vector<OriLine> lines;

    public UndoInfo() {
        lines = new Vector<OriLine>();

    }
}
