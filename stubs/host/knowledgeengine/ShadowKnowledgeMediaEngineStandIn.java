/*
 * Stand-in for the native media-package engine (libknowledgemedia) behind
 * com.dortevio.knowledge.engine.KnowledgeMediaEngine, as a Robolectric shadow: checks and opens the plain stand-in
 * media packages (KnowledgePackageStandIn, *.zsdm) and gives their head (id: stage-media-subject-version). They list no
 * videos, animations or pictures, so every media look-up finds nothing.
 */
package knowledgeengine;

import com.dortevio.knowledge.engine.KnowledgeMediaEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(KnowledgeMediaEngine.class)
public class ShadowKnowledgeMediaEngineStandIn {

    private static final KnowledgePackageStandIn.Table TABLE = new KnowledgePackageStandIn.Table();

    @Resetter
    public static void reset() {
        TABLE.clear();
    }

    @Implementation
    protected static int initPackage(String packagePath) {
        return TABLE.init(packagePath, ".zsdm");
    }

    @Implementation
    protected static int getHandleIndex(String subject) {
        return TABLE.handleOf(subject);
    }

    @Implementation
    protected static boolean isValidPackage(String packagePath, int length, String subject, String stage) {
        return KnowledgePackageStandIn.isValid(packagePath, length, subject, stage, ".zsdm");
    }

    @Implementation
    protected static void destoryEngine(int handle) {
        TABLE.close(handle);
    }

    @Implementation
    protected static KnowledgeMediaEngine.Knowledge_HeadInfo getKnowledgeHeadInfo(int handle) {
        KnowledgePackageStandIn p = TABLE.get(handle);
        if (p == null) {
            return null;
        }
        KnowledgeMediaEngine.Knowledge_HeadInfo head = new KnowledgeMediaEngine().new Knowledge_HeadInfo();
        head.id = p.stages.get(0) + "-media-" + p.subject + "-" + p.version;
        head.mark = p.stages.get(0);
        head.version_11 = p.version == null ? 0 : Long.parseLong(p.version);
        return head;
    }

    @Implementation
    protected static KnowledgeMediaEngine.Knowledge_Media getKnowledgeMediaInfo(int handle, String knowledgeId) {
        return null;
    }

    @Implementation
    protected static KnowledgeMediaEngine.Knowledge_SearchMedia getSearchInfo(int handle, String searchText) {
        return null;
    }
}
