/*
 * Stand-in for the native knowledge-package engine (libknowledge) behind com.dortevio.knowledge.engine.KnowledgeEngine,
 * as a Robolectric shadow: opens the plain stand-in packages (KnowledgePackageStandIn) and answers the calls the
 * program makes from them: points by name, id or number, the package's catalogue (its points), their catalogs and
 * pages (text pages 0x50/0x51, example pages 0x53), texts by address, and word search over the texts. The stand-in
 * packages hold no micro-lessons (yzt), practice pages, media or formulas in the engine's own form.
 */
package knowledgeengine;

import com.dortevio.knowledge.engine.KnowledgeEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@Implements(KnowledgeEngine.class)
public class ShadowKnowledgeEngineStandIn {

    private static final KnowledgePackageStandIn.Table TABLE = new KnowledgePackageStandIn.Table();
    private static KnowledgeEngine engine;

    @Resetter
    public static void reset() {
        TABLE.clear();
    }

    private static KnowledgeEngine e() {
        if (engine == null) {
            engine = new KnowledgeEngine();
        }
        return engine;
    }

    @Implementation
    protected static int initPackage(String packagePath) {
        return TABLE.init(packagePath, ".zsdb");
    }

    @Implementation
    protected static int getHandleIndex(String subject) {
        return TABLE.handleOf(subject);
    }

    @Implementation
    protected static boolean isValidPackage(String packagePath, int length, String subject, String stage) {
        return KnowledgePackageStandIn.isValid(packagePath, length, subject, stage, ".zsdb");
    }

    @Implementation
    protected static void destoryEngine(int handle) {
        TABLE.close(handle);
    }

    // ---- points ----

    private static KnowledgeEngine.Knowledge_attr attr(KnowledgePackageStandIn p, int k) {
        if (p == null || k < 0 || k >= p.points.size()) {
            return null;
        }
        KnowledgePackageStandIn.Point point = p.points.get(k);
        KnowledgeEngine.Knowledge_attr a = e().new Knowledge_attr();
        a.pKnowledgeId = point.id;
        a.pKnowledgeName = point.name;
        a.nCatalogInfoAddr = KnowledgePackageStandIn.catalogAddr(k);
        a.nKnowledgeGrade = point.grade;
        a.nKnowledgeWeight = point.weight;
        return a;
    }

    @Implementation
    protected static KnowledgeEngine.Knowledge_attr getKnowledgeAttr(int handle, String knowledgeName, int mark) {
        KnowledgePackageStandIn p = TABLE.get(handle);
        return p == null || knowledgeName == null ? null : attr(p, p.indexOf(knowledgeName.trim()));
    }

    @Implementation
    protected static KnowledgeEngine.Knowledge_attr getKnowledgeAttrById(int handle, String knowledgeId) {
        KnowledgePackageStandIn p = TABLE.get(handle);
        return p == null || knowledgeId == null ? null : attr(p, p.indexOfId(knowledgeId.trim()));
    }

    @Implementation
    protected static KnowledgeEngine.Knowledge_attr getKnowledgeAttrBy(int handle, int knowNo) {
        return attr(TABLE.get(handle), knowNo);
    }

    @Implementation
    protected static KnowledgeEngine.Knowledge_attr[] getAllKnowledge(int handle) {
        KnowledgePackageStandIn p = TABLE.get(handle);
        if (p == null) {
            return null;
        }
        KnowledgeEngine.Knowledge_attr[] all = new KnowledgeEngine.Knowledge_attr[p.points.size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = attr(p, i);
        }
        return all;
    }

    @Implementation
    protected static int getAllKnowledgeCount(int handle) {
        KnowledgePackageStandIn p = TABLE.get(handle);
        return p == null ? 0 : p.points.size();
    }

    private static KnowledgeEngine.Knowledge_Visible_Attr[] visible(KnowledgePackageStandIn p, int from, int to) {
        if (p == null) {
            return null;
        }
        to = Math.min(to, p.points.size());
        List<KnowledgeEngine.Knowledge_Visible_Attr> list = new ArrayList<>();
        for (int i = Math.max(from, 0); i < to; i++) {
            KnowledgeEngine.Knowledge_Visible_Attr v = e().new Knowledge_Visible_Attr();
            v.pKnowledgeId = p.points.get(i).id;
            v.pKnowledgeName = p.points.get(i).name;
            list.add(v);
        }
        return list.toArray(new KnowledgeEngine.Knowledge_Visible_Attr[0]);
    }

    @Implementation
    protected static KnowledgeEngine.Knowledge_Visible_Attr[] getAllVisibleKnowledge(int handle) {
        return visible(TABLE.get(handle), 0, Integer.MAX_VALUE);
    }

    /** Points of pages start .. start + page - 1 (every page from start when page is below 0), countPerPage a page. */
    @Implementation
    protected static KnowledgeEngine.Knowledge_Visible_Attr[] getVisibleKnowledge(int handle, int start, int page, int countPerPage) {
        return visible(TABLE.get(handle), start * countPerPage, page < 0 ? Integer.MAX_VALUE : (start + page) * countPerPage);
    }

    @Implementation
    protected static int getKnowledgeOrderIndex(int handle, String knowledgeName) {
        KnowledgePackageStandIn p = TABLE.get(handle);
        return p == null || knowledgeName == null ? -1 : p.indexOf(knowledgeName.trim());
    }

    @Implementation
    protected static KnowledgeEngine.Knowledge_order_attr getKnowledgeOrderAttrByIndex(int handle, int index) {
        KnowledgeEngine.Knowledge_attr a = attr(TABLE.get(handle), index);
        if (a == null) {
            return null;
        }
        KnowledgeEngine.Knowledge_order_attr o = e().new Knowledge_order_attr();
        o.pKnowledgeId = a.pKnowledgeId;
        o.pKnowledgeName = a.pKnowledgeName;
        return o;
    }

    @Implementation
    protected static KnowledgeEngine.Knowledge_OtherAttr getKnowOtherAttr(int handle, String knowledgeName) {
        KnowledgePackageStandIn p = TABLE.get(handle);
        int k = p == null || knowledgeName == null ? -1 : p.indexOf(knowledgeName.trim());
        if (k < 0) {
            return null;
        }
        KnowledgeEngine.Knowledge_OtherAttr o = e().new Knowledge_OtherAttr();
        o.pRequireList = p.points.get(k).require.toArray(new String[0]);
        o.pWrongList = new String[0];
        o.pQtPercentList = new String[0];
        return o;
    }

    /** The related points that the package holds, by number; null when the point has none. */
    @Implementation
    protected static KnowledgeEngine.Knowledge_Relationship_new getRelationKnowNew(int handle, String knowledgeName) {
        KnowledgePackageStandIn p = TABLE.get(handle);
        int k = p == null || knowledgeName == null ? -1 : p.indexOf(knowledgeName.trim());
        if (k < 0) {
            return null;
        }
        List<KnowledgeEngine.Knowledge_RelationKnow> list = new ArrayList<>();
        for (String name : p.points.get(k).relate) {
            int n = p.indexOf(name);
            if (n >= 0) {
                KnowledgeEngine.Knowledge_RelationKnow r = e().new Knowledge_RelationKnow();
                r.nKnowNo = n;
                r.nMark = p.points.get(k).require.contains(name) ? 1 : 0;
                list.add(r);
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        KnowledgeEngine.Knowledge_Relationship_new rel = e().new Knowledge_Relationship_new();
        rel.nRelationKnowNum = list.size();
        rel.pRelationKnowArray = list.toArray(new KnowledgeEngine.Knowledge_RelationKnow[0]);
        return rel;
    }

    @Implementation
    protected static boolean isExistInNotTestLibByName(int handle, String knowledgeName) {
        return false;
    }

    // ---- catalogs, pages, texts ----

    /** A point's catalog: one entry a page, named by the page's catalog name. */
    @Implementation
    protected static KnowledgeEngine.CatalogIndexInfo getCatalogIndexInfo_1(int handle, int catalogAddr) {
        KnowledgePackageStandIn p = TABLE.get(handle);
        // address 0: the package's catalogue, one entry per point; a point's catalog: one entry per page
        int[] at = p == null ? null : catalogAddr == 0 ? new int[]{-1, -1} : p.at(catalogAddr);
        if (at == null || at[1] >= 0) {
            return null;
        }
        int n = at[0] < 0 ? p.points.size() : p.points.get(at[0]).pages.size();
        KnowledgeEngine.CatalogIndexInfo ci = e().new CatalogIndexInfo();
        ci.nPreCatalogIndexAddr = 0;
        ci.nCatalogNum = n;
        ci.pCatalogInfoList = new KnowledgeEngine.CatalogInfo[n];
        for (int g = 0; g < n; g++) {
            KnowledgeEngine.CatalogInfo c = e().new CatalogInfo();
            c.mark = 0;
            c.nKnowledgeNum = 1;
            c.nNextInfoAddr = at[0] < 0 ? KnowledgePackageStandIn.catalogAddr(g) : KnowledgePackageStandIn.pageAddr(at[0], g);
            c.nCatalogContentAddr = c.nNextInfoAddr + 0x80;
            ci.pCatalogInfoList[g] = c;
        }
        return ci;
    }

    @Implementation
    protected static KnowledgeEngine.CatalogIndexInfo getCatalogIndexInfo(int handle, int catalogAddr) {
        return getCatalogIndexInfo_1(handle, catalogAddr);
    }

    private static KnowledgePackageStandIn.Page page(KnowledgePackageStandIn p, int addr) {
        int[] at = p == null ? null : p.at(addr);
        return at == null || at[1] < 0 ? null : p.points.get(at[0]).pages.get(at[1]);
    }

    @Implementation
    protected static KnowledgeEngine.CatalogContentInfo getCatalogContent(int handle, int contentAddr) {
        KnowledgePackageStandIn p = TABLE.get(handle);
        int[] at = (contentAddr & 0x80) == 0 || p == null ? null : p.at(contentAddr & ~0x80);
        if (at == null) {
            return null;
        }
        KnowledgeEngine.CatalogContentInfo cc = e().new CatalogContentInfo();
        // a point's catalog entry is named by the point, a page's by its catalog name
        cc.pCatalogContent = at[1] < 0 ? p.points.get(at[0]).name : p.points.get(at[0]).pages.get(at[1]).catalog;
        cc.cTypesettingTag = 0;
        return cc;
    }

    @Implementation
    protected static KnowledgeEngine.Knowledge_PageIndex getPageIndex(int handle, int pageAddr) {
        KnowledgePackageStandIn.Page g = (pageAddr & 1) == 0 ? page(TABLE.get(handle), pageAddr) : null;
        if (g == null) {
            return null;
        }
        KnowledgeEngine.Knowledge_PageIndex kp = e().new Knowledge_PageIndex();
        kp.pageMark = g.mark;
        kp.nPageInfoAddr = pageAddr | 1;
        return kp;
    }

    @Implementation
    protected static KnowledgeEngine.Knowledge_PageInfo_5051 getPageInfo_5051(int handle, int pageMark, int pageInfoAddr) {
        KnowledgePackageStandIn.Page g = page(TABLE.get(handle), pageInfoAddr & ~1);
        if (g == null || g.mark != pageMark) {
            return null;
        }
        KnowledgeEngine.Knowledge_PageInfo_5051 info = e().new Knowledge_PageInfo_5051();
        info.nContentPiece = g.items.size();
        info.pKnowledgeContentInfo = new KnowledgeEngine.Knowledge_ContentInfo[g.items.size()];
        for (int i = 0; i < g.items.size(); i++) {
            KnowledgeEngine.Knowledge_ContentInfo c = e().new Knowledge_ContentInfo();
            c.nContentAddr = g.items.get(i)[0] * KnowledgePackageStandIn.TEXT_STEP;
            c.nContentSoundAddr = -1;
            info.pKnowledgeContentInfo[i] = c;
        }
        return info;
    }

    @Implementation
    protected static KnowledgeEngine.Knowledge_PageInfo_53 getPageInfo_53(int handle, int pageInfoAddr) {
        KnowledgePackageStandIn.Page g = page(TABLE.get(handle), pageInfoAddr & ~1);
        if (g == null || g.mark != 0x53) {
            return null;
        }
        KnowledgeEngine.Knowledge_PageInfo_53 info = e().new Knowledge_PageInfo_53();
        info.nExampleCount = g.items.size();
        info.pKnowledgeContentInfo = new KnowledgeEngine.Knowledge_ExampleInfo[g.items.size()];
        for (int i = 0; i < g.items.size(); i++) {
            int[] t = g.items.get(i);
            KnowledgeEngine.Knowledge_ExampleInfo x = e().new Knowledge_ExampleInfo();
            x.nTitleAddr = t.length > 0 ? t[0] * KnowledgePackageStandIn.TEXT_STEP : -1;
            x.nStemAddr = t.length > 1 ? t[1] * KnowledgePackageStandIn.TEXT_STEP : -1;
            x.nAnswerAddr = t.length > 2 ? t[2] * KnowledgePackageStandIn.TEXT_STEP : -1;
            x.nParseAddr = t.length > 3 ? t[3] * KnowledgePackageStandIn.TEXT_STEP : -1;
            x.nTitleSoundAddr = x.nStemSoundAddr = x.nAnswerSoundAddr = x.nParseSoundAddr = -1;
            info.pKnowledgeContentInfo[i] = x;
        }
        return info;
    }

    /** The stand-in packages hold no practice pages (0x60). */
    @Implementation
    protected static KnowledgeEngine.Knowledge_PageInfo_60 getPageInfo_60(int handle, int pageInfoAddr) {
        return null;
    }

    @Implementation
    protected static String getContent(int handle, int contentAddr) {
        KnowledgePackageStandIn p = TABLE.get(handle);
        int no = contentAddr / KnowledgePackageStandIn.TEXT_STEP;
        if (p == null || contentAddr < 0 || contentAddr % KnowledgePackageStandIn.TEXT_STEP != 0 || no >= p.texts.size()) {
            return null;
        }
        return p.texts.get(no);
    }

    /** The stand-in packages hold no sound or picture files. */
    @Implementation
    protected static String getFileName(int handle, int fileAddr) {
        return "";
    }

    @Implementation
    protected static KnowledgeEngine.Text_Info getTextInfo(int handle, int textNo) {
        KnowledgePackageStandIn p = TABLE.get(handle);
        if (p == null || textNo < 0 || textNo >= p.texts.size()) {
            return null;
        }
        KnowledgePackageStandIn.TextPlace t = p.places.get(textNo);
        KnowledgeEngine.Text_Info info = e().new Text_Info();
        info.ptKnowName = p.points.get(t.point).name;
        info.textType = t.type;
        info.knowNo = t.point;
        info.catalogNo = Math.max(t.page, 0);
        info.exampleNo = t.item;
        return info;
    }

    // ---- search ----

    @Implementation
    protected static KnowledgeEngine.Knowledge_Search_Result search(int handle, String keyWord) {
        KnowledgePackageStandIn p = TABLE.get(handle);
        if (p == null) {
            return null;
        }
        List<Integer> found = p.find(keyWord == null ? null : keyWord.trim());
        KnowledgeEngine.Knowledge_Search_Result r = e().new Knowledge_Search_Result();
        r.nSearchCount = found.size();
        r.pSearchItemList = new KnowledgeEngine.Knowledge_Search_ResultItem[found.size()];
        for (int i = 0; i < found.size(); i++) {
            KnowledgeEngine.Knowledge_Search_ResultItem item = e().new Knowledge_Search_ResultItem();
            item.textNo = found.get(i);
            item.knowNo = p.places.get(found.get(i)).point;
            r.pSearchItemList[i] = item;
        }
        return r;
    }

    @Implementation
    protected static KnowledgeEngine.Knowledge_SearchGs_ResultItem search_gs(int handle, String keyWord) {
        KnowledgePackageStandIn p = TABLE.get(handle);
        if (p == null) {
            return null;
        }
        List<Integer> found = p.find(keyWord == null ? null : keyWord.trim());
        KnowledgeEngine.Knowledge_SearchGs_ResultItem r = e().new Knowledge_SearchGs_ResultItem();
        r.nSearchCount = found.size();
        r.pSearchItemList = new int[found.size()];
        for (int i = 0; i < found.size(); i++) {
            r.pSearchItemList[i] = found.get(i);
        }
        return r;
    }

    /** Formulas are plain text in the stand-in packages, so a formula's package form is its own text. */
    @Implementation
    protected static byte[] convertGongStr(String formula) {
        return formula == null ? new byte[0] : formula.trim().getBytes(StandardCharsets.UTF_8);
    }

    // ---- micro-lessons (yzt): none in the stand-in packages ----

    @Implementation
    protected static boolean hasYztByName(int handle, String knowledgeName) {
        return false;
    }

    @Implementation
    protected static boolean hasYztById(int handle, String knowledgeId) {
        return false;
    }

    @Implementation
    protected static ArrayList<String> getYztNameList(int handle) {
        return TABLE.get(handle) == null ? null : new ArrayList<String>();
    }

    @Implementation
    protected static ArrayList<KnowledgeEngine.TtExamInfo> getYztExamInfoListByName(int handle, String knowledgeName) {
        return TABLE.get(handle) == null ? null : new ArrayList<KnowledgeEngine.TtExamInfo>();
    }

    @Implementation
    protected static ArrayList<KnowledgeEngine.TtExamInfo> getYztExamInfoListById(int handle, String knowledgeId) {
        return TABLE.get(handle) == null ? null : new ArrayList<KnowledgeEngine.TtExamInfo>();
    }

    @Implementation
    protected static KnowledgeEngine.Knowledge_Search_Result yzt_search(int handle, String keyWord) {
        if (TABLE.get(handle) == null) {
            return null;
        }
        KnowledgeEngine.Knowledge_Search_Result r = e().new Knowledge_Search_Result();
        r.pSearchItemList = new KnowledgeEngine.Knowledge_Search_ResultItem[0];
        return r;
    }

    @Implementation
    protected static KnowledgeEngine.Knowledge_SearchGs_ResultItem yzt_search_gs(int handle, String keyWord) {
        if (TABLE.get(handle) == null) {
            return null;
        }
        KnowledgeEngine.Knowledge_SearchGs_ResultItem r = e().new Knowledge_SearchGs_ResultItem();
        r.pSearchItemList = new int[0];
        return r;
    }
}
