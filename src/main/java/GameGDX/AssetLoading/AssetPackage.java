/*
 * Holds a pack's asset nodes, looked up by name. Install must run before activeNode or
 * loadableNode are read, because both lists are built there from list. They are transient, so they
 * are left out of serialization.
 */
package GameGDX.AssetLoading;

import java.util.ArrayList;
import java.util.List;

public class AssetPackage {
    public ArrayList<AssetNode> list = new ArrayList<>();
    public transient List<AssetNode> activeNode;
    public transient List<AssetNode> loadableNode;

    public void Install(String packName) {
        activeNode = new ArrayList<>();
        loadableNode = new ArrayList<>();
        for (AssetNode node : list) {
            node.pack = packName;
            if (node.active) activeNode.add(node);
            // Region nodes, which have a non-empty atlas name, are kept out of loadableNode
            // because they share their atlas node's file path.
            if (node.atlas.equals("")) loadableNode.add(node);
        }
    }

    public boolean Contain(String name) {
        return Get(name) != null;
    }

    public AssetNode Get(String name) {
        // This is a linear scan that returns the first node with a matching name, so a later node
        // with the same name is never reached.
        for (AssetNode node : list)
            if (node.name.equals(name)) return node;
        return null;
    }
}
