/*
 * Loads one library file of type JIEJING and derives routes between its start and end points. The
 * filename constructor opens the file read-only and runs a fixed chain: header, index table,
 * command block, images and point names, line records, then the route search. Each step runs only
 * if the one before returned true, and the handle is closed when the chain ends, so all file
 * reading happens inside that constructor. Section offsets from the index table sit in index_Addr
 * for later seeks, and the parsed data lands in instruction, linepara and findInfor, where
 * GetLineArray and FindLineArray walk the lines and mark the shortest and longest route.
 */
package com.dortevio.mathmodel.parser;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import com.dortevio.mathmodel.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class ShortLineParser {
    private static final String TAG = "sxy";
    /**
     * Every offset stored in the index table is relative to the end of this header, so
     * readLibIndex adds this value to each one.
     */
    private static final int HEADERSIZE = 144;
    // 字库中索引个数所占字节数（2 字节）。
    private static final int INDEXCOUNTSIZE = 2;
    // 路径查找结果数组的最大容量
    private static final int AppShortLine_Line_Point_MAX = 100;
    // 处理存放字库的文件句柄
    private RandomAccessFile fileHandle;
    // 存放字库的文件路径
    private String filePath;
    // 存放字库的文件名。
    private String fileName;
    // 字库类型。参见LibType。
    private Utils.LibType libType;
    // 字库中索引个数。
    private int indexCount;
    // 文件句柄是否正常
    private boolean bFileStatus = false;

    /**
     * Filled by readLibIndex; each field is the stored index value plus HEADERSIZE, so it can be
     * passed straight to seek.
     */
    Index_Addr index_Addr = new Index_Addr();
    // 字库的索引数据结构。
    private class Index_Addr {
        public int instaddr;     // 命令库地址
        public int linelibaddr;  // 线库地址
        public int nameindexaddr;  // 点名称索引地址
        public int nameaddr;  // 点名称地址
        public int imgindexaddr;  // 图片索引地址
        public int imgdataaddr;  // 图片数据地址
        public int soundIndexaddr;  // 音频索引地址
        public int sounddataaddr;  // 音频数据地址
        public int keywordsaddr;  // 关键字地址
    }

    /**
     * Filled by readCommandLib and then readImgLib. pointPicInfo and pointName are keyed by the
     * 1-based position of a point in pointpara (the first point is key 1), not by its pointid, and
     * a key is absent when its lookup returned null.
     */
    public Instruction instruction = new Instruction();

    public class Instruction{
        char[] lenthname;  // 实验名称
        public int type; // 实验类型
        public int lenthid;  // 实验id
        public int bgId;  // 背景图片id
        public int musicid; // 音频id
        public int roleId; // 角色id
        public int roleImgWidth; // 角色图片宽度
        public int roleImgHeight; // 角色图片高度
        public int roleImgType; // 角色图片类型
        public int roleImgNum; // 角色图片数量
        public int roleImgSpeed; // 角色图片播放速度
        public int shortPointenum;  // 起始点或结束点数量
        public ArrayList<ShortPoint> shortpoints = new ArrayList<>(); // 起始点和结束点
        public int Totalnum;  // 实验点所有数量
        public ArrayList<SLPoint> pointpara = new ArrayList<>(); // 实验点参数

        public PicInfo bgPicInfo; // 背景图片信息
        public PicInfo rolePicInfo; // 角色图片及图片信息
        public SparseArray<PicInfo> pointPicInfo = new SparseArray<>(); // 实验点图片信息
        public SparseArray<String> pointName = new SparseArray<>(); // 实验点名称
    }

    /**
     * GetLineArray uses only the first pair's start and the end of pair shortPointenum-1 as the
     * route endpoints.
     */
    public class ShortPoint{
        public int start;  // 起始点
        public int end;  // 结束点
    }

    /**
     * Decoded from one 24-byte record: two 2-byte fields, two 4-byte coordinates, then six 2-byte
     * image fields.
     */
    public class SLPoint{
        public int pointid;  // 实验点id
        /*
             0: 首页不可以放置，末页可以放置；
             1: 首页可以放置，末页可以放置；
             2: 首页可以放置，末页不可以放置；
         */
        public int position;
        public int ox;  // 备用属性, 横坐标
        public int oy;  // 备用属性, 纵坐标
        public int imgid; // 实验点图片id
        public int imgimgwidth; // 实验点图片宽度
        public int imgimgheight; // 实验点图片高度
        public int imgimgtype; // 实验点图片类型
        public int imgimgnum; // 实验点图片数量
        public int imgimgspeed; // 实验点图片播放速度
    }

    public class PicInfo{
        /**
         * Length of the encoded block read from the file, not of the decoded bitmap.
         */
        public int picSize;  // 图片数据大小
        public Bitmap picData; // 图片数据
    }

    /**
     * Filled by readLineLib; a record's position in linepoint becomes its line id in GetLineArray.
     */
    public LinePara linepara = new LinePara();
    public class LinePara{
        public int num;  // 线库中线段的数量
        public ArrayList<LinePointPara> linepoint = new ArrayList<>();
    }

    /**
     * Decoded from one 8-byte record: 4-byte length, 2-byte start, 2-byte end. The search may walk
     * a line from either end.
     */
    public class LinePointPara{
        public int lenth;  // 点与点之间的长度
        public int start;  // 起始点
        public int end;    // 结束点
    }

    /**
     * Row r of the result arrays describes one route: resultLineIdArray[r] holds the line ids in
     * walk order, resultPointArray[r] the points visited followed by 0xff, and resultLineLen[r]
     * the summed length. Rows below resultLineTotal are finished; the row at resultLineTotal is
     * under construction, and linePointCurId is its next free column.
     */
    public FindInfor findInfor = new FindInfor();
    public class FindInfor {
        public int libStartPoint; // 起始点
        public int libEndPoint; // 结束点
        public int libLineTotal; // 线段总数
        public ArrayList<FindInfor_LinePoint> libPoint = new ArrayList<>(); // 存放封装的线库点数据结构
        public int[][] resultPointArray = new int[AppShortLine_Line_Point_MAX][AppShortLine_Line_Point_MAX]; // 存放当前计算好的明点
        public int[] resultPointNum = new int[AppShortLine_Line_Point_MAX]; // 存放明点的个数
        public int[][] resultLineIdArray = new int[AppShortLine_Line_Point_MAX][AppShortLine_Line_Point_MAX]; // 存放当前计算好的明点对应的线id
        public int[] resultLineIdNum = new int[AppShortLine_Line_Point_MAX]; // 存放明点对应的线id个数
        public int[] resultLineLen = new int[AppShortLine_Line_Point_MAX]; // 存放明点对应的线长度
        public int resultLineTotal; // 存放计算结果的线对应的条数
        public int shortid; // 存放解决方案中最好的方案id
        public int longid; // 存放解决方案中最差的方案id
        public int linePointCurId; // 当前找到了几个点点
        public int curFindPoint;   // 当前查找到的点
        public int nextFindPoint;  // 下一次查找到的点
    }

    /**
     * id is the line's index in linepara.linepoint, set by GetLineArray.
     */
    public class FindInfor_LinePoint{
        public int id;      // 线的id
        public int len;     // 线的长度
        public int start;   // 起始点
        public int end;     // 结束点
    }

    /*
     *功能说明:获取字库文件中的命令库信息(命令库索引定义读取地址，
     *         通过索引定义读取实验点所有属性)
     *输入参数:
     *输出参数:
     */
    private boolean readCommandLib(){
        // Block layout: a 4-byte size, ten 2-byte fields, a 2-byte pair count n, n pairs of 2-byte
        // start and end, a 2-byte point count and 24-byte point records. Returns false on a short
        // read, on a size outside the remaining file or on any exception while decoding.
        try {
            fileHandle.seek(index_Addr.instaddr);
            // 命令项所有数据字节数（4 字节）
            byte[] lenthbuf = new byte[4];
            if(fileHandle.read(lenthbuf,0,4) <4) return false;
            int size = Utils.convertToInt(lenthbuf,0,4);
            // The size must fit in the bytes left after the size field before the buffer is
            // allocated.
            if (size < 0 || size > fileHandle.length() - fileHandle.getFilePointer()) return false;

            // 命令项数据
            byte[] datacname = new byte[size];
            if(fileHandle.read(datacname,0,size) <size) return false;

            int p = 0;
            instruction.type = Utils.convertToInt(datacname, p, 2); // 实验库类型
            p+=2;
            instruction.lenthid = Utils.convertToInt(datacname, p, 2); // 实验库id
            p+=2;
            instruction.bgId = Utils.convertToInt(datacname, p, 2); // 实验库背景图片id
            p+=2;
            instruction.musicid = Utils.convertToInt(datacname, p, 2); // 实验库音频id
            p+=2;
            instruction.roleId = Utils.convertToInt(datacname, p, 2); // 实验库角色id
            p+=2;
            instruction.roleImgWidth = Utils.convertToInt(datacname, p, 2); // 实验库角色图片宽度
            p+=2;
            instruction.roleImgHeight= Utils.convertToInt(datacname, p, 2); // 实验库角色图片高度
            p+=2;
            instruction.roleImgType= Utils.convertToInt(datacname, p, 2); // 实验库角色类型
            p+=2;
            instruction.roleImgNum= Utils.convertToInt(datacname, p, 2); // 实验库角色图片数量
            p+=2;
            instruction.roleImgSpeed = Utils.convertToInt(datacname, p, 2); // 实验库角色图片播放速度
            p+=2;
            instruction.shortPointenum = Utils.convertToInt(datacname, p, 2); // 实验库起始点数量

            // p still points at the pair count (offset 20), so each pair first steps past the
            // field before it: pair k's start is at 22+4k and its end at 24+4k.
            for (int i = 0; i < instruction.shortPointenum; i++){
                p+=2;
                int s = Utils.convertToInt(datacname, p, 2);  // 起始点
                p+=2;
                int e = Utils.convertToInt(datacname, p, 2);  // 结束点
                ShortPoint sp = new ShortPoint();
                sp.start = s;
                sp.end = e;
                instruction.shortpoints.add(sp);
            }

            // With n pairs the point count sits at 22+4n, e.g. 26 for one pair, and the records
            // begin two bytes later.
            p+=2;
            instruction.Totalnum = Utils.convertToInt(datacname, p, 2); // 实验库实验点数量
            p+=2;
            // Record k starts at 24+4n+24k, since each record consumes exactly 24 bytes.
            for (int i = 0; i < instruction.Totalnum; i++){
                SLPoint slPoint = new SLPoint();
                slPoint.pointid = Utils.convertToInt(datacname, p, 2); // 实验点id
                p+=2;
                slPoint.position = Utils.convertToInt(datacname, p, 2); // 实验点放置位置标志
                p+=2;
                slPoint.ox = Utils.convertToInt(datacname, p, 4); // 实验点横坐标
                p+=4;
                slPoint.oy = Utils.convertToInt(datacname, p, 4); // 实验点纵坐标
                p+=4;
                slPoint.imgid = Utils.convertToInt(datacname, p, 2); // 实验点图片id
                p+=2;
                slPoint.imgimgwidth = Utils.convertToInt(datacname, p, 2); // 实验点图片宽度
                p+=2;
                slPoint.imgimgheight = Utils.convertToInt(datacname, p, 2); // 实验点图片高度
                p+=2;
                slPoint.imgimgtype = Utils.convertToInt(datacname, p, 2); // 实验点图片类型
                p+=2;
                slPoint.imgimgnum= Utils.convertToInt(datacname, p, 2); // 实验点图片数量
                p+=2;
                slPoint.imgimgspeed = Utils.convertToInt(datacname, p, 2); // 实验点图片播放速度
                p+=2;
                instruction.pointpara.add(slPoint);
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /*
     *功能说明:获取字库文件中的图片库信息
     *输入参数:
     *输出参数:
     */
    private boolean readImgLib(){
        // Needs readCommandLib to have filled bgId, roleId and pointpara first.
        if (instruction == null
                || instruction.pointpara == null || index_Addr == null){
            return false;
        }

        // 读取各种信息：实验库背景图片、实验库角色图片和信息、实验点图片和信息、实验点名称和索引
        instruction.bgPicInfo = getMediaData(fileHandle, instruction.bgId, index_Addr.imgindexaddr, index_Addr.imgdataaddr);
        // The role picture goes through the same image index and data sections as the background.
        instruction.rolePicInfo = getMediaData(fileHandle, instruction.roleId, index_Addr.imgindexaddr, index_Addr.imgdataaddr);
        // After a successful readCommandLib, Totalnum equals pointpara.size(), because that loop
        // added one record per count.
        for (int j = 0; j < instruction.Totalnum; j++){
            PicInfo picinfo = getMediaData(fileHandle,instruction.pointpara.get(j).imgid, index_Addr.imgindexaddr, index_Addr.imgdataaddr);
            String text = getTextData(fileHandle, instruction.pointpara.get(j).pointid, index_Addr.nameindexaddr, index_Addr.nameaddr);
            if (picinfo != null){
                // Keys are j+1, so they follow list position and a missing image or name leaves a
                // gap rather than shifting later keys.
                instruction.pointPicInfo.put(j + 1, picinfo);
            }
            if (text != null){
                instruction.pointName.put(j + 1, text);
            }
        }

        // Returns true even when some or all lookups gave null; the getters then return null for
        // those images.
        return true;
    }

    // 读取图片信息（图片数据）
    private PicInfo getMediaData(RandomAccessFile fileHandle, int ID, int addr1, int addr2){

        // An ID of zero or below means the item has no entry, and the caller stores nothing for
        // the null result.
        if (ID <= 0 || fileHandle == null){
            return null;
        }

        byte[] bytes = new byte[4];
        PicInfo picInfo = new PicInfo();
        long addr;
        // An ID of 4 is looked up in the slot of ID 1; every other ID uses its own slot.
        ID = ID == 4 ? 1 : ID;
        // Slots are 4 bytes wide from addr1, e.g. ID 3 with addr1 = 1000 reads the slot at 1012.
        addr = addr1 + ID * 4;
        try {
            fileHandle.seek(addr);
            fileHandle.read(bytes, 0, 4);
            int temp = Utils.convertToInt(bytes, 0, 4);

            byte[] bytes1 = new byte[4];
            // The slot value is an offset relative to addr2; the block found there starts with a
            // 4-byte length followed by the encoded image.
            fileHandle.seek(temp + addr2);
            fileHandle.read(bytes1, 0, 4);
            int length = Utils.convertToInt(bytes1, 0, 4);
            // The length must fit in the bytes remaining after the length field, so a corrupt
            // offset or length returns null before any buffer is allocated.
            if (length < 0 || length > fileHandle.length() - fileHandle.getFilePointer()) {
                return null;
            }
            byte[] bytes2 = new byte[length];
            fileHandle.read(bytes2, 0, length);

            picInfo.picData = Utils.byteToBitmap(bytes2, 0, length);
            picInfo.picSize = length;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return picInfo;
    }

    // 读取数据信息（数据长度和数据）
    private String getTextData(RandomAccessFile fileHandle, int ID, int addr1, int addr2){

        // Uses the same two-level lookup as getMediaData without the ID 4 remap, e.g. ID 2 with
        // addr1 = 500 reads the slot at 508 and then the block at that slot's value plus addr2.
        if (ID <= 0 || fileHandle == null){
            return null;
        }

        byte[] bytes = new byte[4];
        long addr = addr1 + ID * 4;
        String text = "";

        try {
            fileHandle.seek(addr);
            fileHandle.read(bytes, 0, 4); // 实验点名称在缓存结构中的偏移地址
            int temp = Utils.convertToInt(bytes, 0, 4);

            byte[] bytes1 = new byte[4];
            fileHandle.seek(temp + addr2);
            fileHandle.read(bytes1, 0, 4); // 实验点名称的数据块长度
            int length = Utils.convertToInt(bytes1, 0, 4);
            // Same bound as in getMediaData: a negative length or one past the end of the file
            // yields null.
            if (length < 0 || length > fileHandle.length() - fileHandle.getFilePointer()) {
                return null;
            }
            byte[] bytes2 = new byte[length];
            fileHandle.read(bytes2, 0, length); // 实验点名称

            text = Utils.byteToString(bytes2,0, length);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return text;
    }

    /**
     * Reads the 144-byte header and the 2-byte index count stored right after it in a single
     * 146-byte read from position 0. Returns false if the file is shorter, the read comes up
     * short, the type byte is not JIEJING or an exception occurs.
     */
    private boolean readLibInfo(){
        byte[] headerarray = new byte[HEADERSIZE + INDEXCOUNTSIZE];

        int bytesReader;
        try {
            if (fileHandle.length() < HEADERSIZE + INDEXCOUNTSIZE){
                return false;
            }

            fileHandle.seek(0);
            bytesReader = fileHandle.read(headerarray,0,HEADERSIZE + INDEXCOUNTSIZE);

            if (bytesReader != HEADERSIZE + INDEXCOUNTSIZE){
                return false;
            }

            // 获取字库文件名称时跳过了前6字节
            fileName = Utils.getStringFromBytes(headerarray,6, 72);
            // 第117字节为字库类型
            libType = Utils.getType(headerarray[117]);
            // Any other library type ends the constructor chain here, so nothing else is parsed.
            if (libType != Utils.LibType.JIEJING){
                Log.i(TAG, "libType is error");
                return false;
            }
            // 将字库中索引个数的值(2 字节)转换为 int 类型。
            indexCount = Utils.convertToInt(headerarray,HEADERSIZE,INDEXCOUNTSIZE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // 读取索引信息
    private boolean readLibIndex(){
        int bytesReader;
        try{
            // The index table holds indexCount 4-byte entries starting at offset 146, so the file
            // must reach at least 146 + 4 * indexCount bytes.
            if (fileHandle.length() < (HEADERSIZE + INDEXCOUNTSIZE + indexCount * 4)){
                return false;
            }

            fileHandle.seek(HEADERSIZE + INDEXCOUNTSIZE);
            byte[] indexArray = new byte[4 * indexCount];
            bytesReader = fileHandle.read(indexArray,0,4 * indexCount);
            if(bytesReader != 4 * indexCount){
                return false;
            }
            // Entries are taken in fixed order from the start of the table; e.g. a stored command
            // offset of 200 becomes instaddr 344.
            int offset = 0;
            /* 此处将索引的数值转换为 int 类型，即为索引的偏移地址(包括 144 字节文件头)。
            所以在读取字库文件实际文件地址为: fileHandle.seek(Value+144);
             */
            // 命令库地址
            index_Addr.instaddr = Utils.convertToInt(indexArray,offset,4) + HEADERSIZE;
            offset += 4;
            // 线库地址
            index_Addr.linelibaddr = Utils.convertToInt(indexArray,offset,4) + HEADERSIZE;
            offset += 4;
            // 点名称索引地址
            index_Addr.nameindexaddr = Utils.convertToInt(indexArray,offset,4) + HEADERSIZE;
            offset += 4;
            // 点名称地址
            index_Addr.nameaddr = Utils.convertToInt(indexArray,offset,4) + HEADERSIZE;
            offset += 4;
            // 图片索引地址
            index_Addr.imgindexaddr = Utils.convertToInt(indexArray,offset,4) + HEADERSIZE;
            offset += 4;
            // 图片数据地址
            index_Addr.imgdataaddr = Utils.convertToInt(indexArray,offset,4) + HEADERSIZE;
            offset += 4;
            // 音频索引地址
            index_Addr.soundIndexaddr = Utils.convertToInt(indexArray,offset,4) + HEADERSIZE;
            offset += 4;
            // 音频数据地址
            index_Addr.sounddataaddr = Utils.convertToInt(indexArray,offset,4) + HEADERSIZE;
            offset += 4;
            // 关键字地址
            index_Addr.keywordsaddr = Utils.convertToInt(indexArray,offset,4) + HEADERSIZE;
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs no parse steps: fileHandle stays null and instruction, linepara and findInfor stay
     * empty.
     */
    public ShortLineParser() {
    }

    /*
     *功能说明:读取库信息（实验库信息和索引）
     *输入参数: filename:字库名称
     *输出参数:
     */
    public ShortLineParser(String filename){

        filePath = filename;

        // 打开字库文件
        try {
            // The handle is closed once construction finishes.
            fileHandle = new RandomAccessFile(filePath,"r");
            bFileStatus = true;
            // Each later step runs only while bFileStatus is true, so the first failing reader
            // stops the chain and its false value is kept.
            bFileStatus = readLibInfo();
            if (bFileStatus) {
                bFileStatus = readLibIndex();
            }
            if (bFileStatus){
                bFileStatus = readCommandLib();
            }
            if (bFileStatus){
                bFileStatus = readImgLib();
            }
            if (bFileStatus){
                // Line records must be read before GetLineArray, which builds its line list from
                // linepara.
                bFileStatus = readLineLib();;
            }

            if (bFileStatus) {
                // Works only on data already in memory; it does not touch the file.
                GetLineArray();
            }

        }catch(FileNotFoundException e){
            e.printStackTrace();
        }finally {
            if (fileHandle != null) {
                try {
                    fileHandle.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
 *功能说明:读取线库文件
 *输入参数：
 *输出参数:
 */
    public boolean readLineLib(){
        // Reads through fileHandle at index_Addr.linelibaddr, so it depends on readLibIndex and on
        // the handle still being open.
        int bytesRead,bytesRead1;

        if(linepara == null){
            return false;
        }

        try {
            fileHandle.seek(index_Addr.linelibaddr);
            byte[] Linelenth = new byte[4];
            // The section starts with a 4-byte field ahead of the 2-byte line count.
            bytesRead = fileHandle.read(Linelenth,0,4);
            if(bytesRead < 4){
                return false;
            }
            Utils.convertToInt(Linelenth,0,4);

            byte[] Linenum = new byte[2];
            bytesRead1 = fileHandle.read(Linenum,0,2);

            if(bytesRead1 < 2){
                return false;
            }
            linepara.num = Utils.convertToInt(Linenum,0,2);

            // Each line record is 8 bytes: a 4-byte length, then 2-byte start and end points.
            int lenth = 8;
            for(int i = 0;i<linepara.num;i++){
                LinePointPara linep = new LinePointPara();
                byte[] datacname = new byte[lenth];
                // A short read returns false; records read so far stay in linepoint.
                if(fileHandle.read(datacname,0,lenth)<lenth) return false;
                int p=0;
                linep.lenth = Utils.convertToInt(datacname,p,4);
                p+=4;
                linep.start = Utils.convertToInt(datacname,p,2);
                p+=2;
                linep.end = Utils.convertToInt(datacname,p,2);
                linepara.linepoint.add(linep);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /*
     *功能说明:查找整个线库中有效的路径
     *输入参数：
     *输出参数:
     */
    public void FindLineArray(int linelibIdIn){
        // Depth-first step: extends the row at resultLineTotal from nextFindPoint using every line
        // except linelibIdIn, the one just walked. The two backups rewind the walk to this depth
        // after each branch, so sibling lines all start from the same prefix.
        int linePointCurId_Bak;
        int nextFindPoint_Bak;
        linePointCurId_Bak = findInfor.linePointCurId;
        nextFindPoint_Bak = findInfor.nextFindPoint;

        for(int j = 0; j < findInfor.libLineTotal; j++){
            // An end hit writes column linePointCurId+1 and copies into row resultLineTotal+1, so
            // the search stops before either index would leave the arrays.
            if (findInfor.resultLineTotal + 1 >= AppShortLine_Line_Point_MAX
                    || findInfor.linePointCurId + 2 >= AppShortLine_Line_Point_MAX) {
                return;
            }
            // A branch tried in an earlier iteration has moved nextFindPoint; it is reset so this
            // line is tested against this depth's point.
            findInfor.nextFindPoint = nextFindPoint_Bak;
            if(findInfor.libPoint.get(j).id != linelibIdIn){
                if((findInfor.nextFindPoint == findInfor.libPoint.get(j).start)
                        || (findInfor.nextFindPoint == findInfor.libPoint.get(j).end)){
                    // The point shared with the walk becomes curFindPoint and the line's other end
                    // becomes the point to continue from.
                    if(findInfor.nextFindPoint == findInfor.libPoint.get(j).start){
                        findInfor.curFindPoint = findInfor.nextFindPoint;
                        findInfor.nextFindPoint = findInfor.libPoint.get(j).end;
                    } else if(findInfor.nextFindPoint == findInfor.libPoint.get(j).end){
                        findInfor.curFindPoint = findInfor.nextFindPoint;
                        findInfor.nextFindPoint = findInfor.libPoint.get(j).start;
                    }
                    // Appends the line and its entry point to the current row and adds the line's
                    // length to the row's running total.
                    findInfor.resultLineIdArray[findInfor.resultLineTotal][findInfor.linePointCurId] = findInfor.libPoint.get(j).id;
                    findInfor.resultPointArray[findInfor.resultLineTotal][findInfor.linePointCurId++] = findInfor.curFindPoint;
                    findInfor.resultLineLen[findInfor.resultLineTotal] += findInfor.libPoint.get(j).len;
                    findInfor.resultLineIdNum[findInfor.resultLineTotal] = findInfor.linePointCurId;

                    // Finishing a route writes the end point and a 0xff terminator and copies the
                    // prefix into the next row. The new row's length is the finished total minus
                    // this line, e.g. 8 - 3 = 5, so the row under construction keeps holding the
                    // length of the lines still on the walk.
                    if(findInfor.nextFindPoint == findInfor.libEndPoint) {
                        findInfor.resultPointArray[findInfor.resultLineTotal][findInfor.linePointCurId] = findInfor.nextFindPoint;
                        findInfor.resultPointArray[findInfor.resultLineTotal][findInfor.linePointCurId + 1] = 0xff;
                        findInfor.resultPointNum[findInfor.resultLineTotal] = findInfor.linePointCurId + 1;
                        for(int nex = 0; nex < findInfor.linePointCurId; nex++){
                            findInfor.resultPointArray[findInfor.resultLineTotal + 1][nex] = findInfor.resultPointArray[findInfor.resultLineTotal][nex];
                            findInfor.resultLineIdArray[findInfor.resultLineTotal + 1][nex] = findInfor.resultLineIdArray[findInfor.resultLineTotal][nex];
                        }
                        findInfor.resultLineTotal++;
                        findInfor.resultLineLen[findInfor.resultLineTotal] = findInfor.resultLineLen[findInfor.resultLineTotal - 1] - findInfor.libPoint.get(j).len;
                        findInfor.linePointCurId = linePointCurId_Bak;
                    } else if(findInfor.nextFindPoint == findInfor.libStartPoint){
                        // 如果下次查找的点等于最初的起始点，则不做处理
                        findInfor.resultLineLen[findInfor.resultLineTotal] -= findInfor.libPoint.get(j).len;
                        // Reaching the start again ends this branch without a route; the length
                        // and column are rewound.
                        findInfor.linePointCurId = linePointCurId_Bak;
                    }else {
                        // Scans the columns before the one just written; if this line id is
                        // already on the walk, the branch is not followed. Only line ids are
                        // compared, not points.
                        boolean qData = true;
                        for(int i = 0; i < findInfor.linePointCurId - 1; i++)
                        {
                            if(findInfor.resultLineIdArray[findInfor.resultLineTotal][i] == findInfor.libPoint.get(j).id)
                            {
                                qData = false;
                                break;
                            }
                        }

                        if(qData)
                        {
                            FindLineArray(findInfor.libPoint.get(j).id);
                        }
                        // Undoes this line's length and column after the recursion, so the next
                        // sibling line starts from the prefix length.
                        findInfor.resultLineLen[findInfor.resultLineTotal] -= findInfor.libPoint.get(j).len;
                        findInfor.linePointCurId = linePointCurId_Bak;
                    }
                }
            }
        }
    }

    /*
     *功能说明:查找满足起始点和结束点的线段
     *输入参数：
     *输出参数:
     */
    public void GetLineArray(){
        // Resets nothing in findInfor, so results from one run stay in place; the filename
        // constructor calls it exactly once after parsing.
        int num;

        // With no pairs, or a count that does not match the list, no routes are built and
        // resultLineTotal stays 0.
        if (instruction.shortpoints.isEmpty()
                || instruction.shortPointenum <= 0
                || instruction.shortPointenum > instruction.shortpoints.size()) {
            return;
        }

        // Start comes from the first pair and end from the last counted pair, e.g. pairs (1,2) and
        // (2,3) give start 1 and end 3.
        findInfor.libStartPoint = instruction.shortpoints.get(0).start;
        findInfor.libEndPoint = instruction.shortpoints.get(instruction.shortPointenum - 1).end; ;
        findInfor.libLineTotal = linepara.num;

        // Copies each line record and uses its list index as the id that FindLineArray compares
        // and stores.
        for(int i = 0;i < findInfor.libLineTotal; i++){
            FindInfor_LinePoint findInfor_linePoint = new FindInfor_LinePoint();
            LinePointPara linePara = linepara.linepoint.get(i);
            findInfor_linePoint.id = i;
            findInfor_linePoint.start = linePara.start;
            findInfor_linePoint.end = linePara.end;
            findInfor_linePoint.len = linePara.lenth;
            findInfor.libPoint.add(findInfor_linePoint);
        }

        for(int j = 0; j < findInfor.libLineTotal; j++){
            if (findInfor.resultLineTotal >= AppShortLine_Line_Point_MAX) {
                break;
            }
            findInfor.linePointCurId = 0;
            if((findInfor.libStartPoint == findInfor.libPoint.get(j).start)
                    || (findInfor.libStartPoint == findInfor.libPoint.get(j).end)){
                if(findInfor.libStartPoint == findInfor.libPoint.get(j).start){
                    findInfor.curFindPoint = findInfor.libPoint.get(j).start;
                    findInfor.nextFindPoint = findInfor.libPoint.get(j).end;
                } else if(findInfor.libStartPoint == findInfor.libPoint.get(j).end){
                    findInfor.curFindPoint = findInfor.libPoint.get(j).end;
                    findInfor.nextFindPoint = findInfor.libPoint.get(j).start;
                }
                findInfor.resultLineIdArray[findInfor.resultLineTotal][findInfor.linePointCurId] = findInfor.libPoint.get(j).id;
                findInfor.resultPointArray[findInfor.resultLineTotal][findInfor.linePointCurId++] = findInfor.curFindPoint;
                findInfor.resultLineLen[findInfor.resultLineTotal] += findInfor.libPoint.get(j).len;
                findInfor.resultLineIdNum[findInfor.resultLineTotal] = findInfor.linePointCurId;

                // A single line from start to end is a complete route of two points, and the next
                // row starts at column 0.
                if(findInfor.nextFindPoint == findInfor.libEndPoint) {
                    findInfor.resultPointArray[findInfor.resultLineTotal][findInfor.linePointCurId++] = findInfor.nextFindPoint;
                    findInfor.resultPointArray[findInfor.resultLineTotal][findInfor.linePointCurId] = 0xff;
                    findInfor.resultPointNum[findInfor.resultLineTotal] = findInfor.linePointCurId;
                    findInfor.resultLineTotal++;
                    findInfor.linePointCurId = 0;
                } else {
                    FindLineArray(findInfor.libPoint.get(j).id);
                    // After the search from this line, the row length is rewound to the prefix
                    // before it, which is 0 at this depth.
                    findInfor.resultLineLen[findInfor.resultLineTotal] -= findInfor.libPoint.get(j).len;
                }
            }
        }
        num = 0;
        // Strict comparisons keep the lowest row on ties; with no routes both shortid and longid
        // stay 0.
        int getLen = findInfor.resultLineLen[0];
        for(int i = 1; i < findInfor.resultLineTotal; i++){
            if(getLen > findInfor.resultLineLen[i]){
                getLen = findInfor.resultLineLen[i];
                num = i;
            }
        }
        findInfor.shortid = num;

        num = 0;
        getLen = findInfor.resultLineLen[0];
        for(int i = 1; i < findInfor.resultLineTotal; i++)
        {
            if(getLen < findInfor.resultLineLen[i])
            {
                getLen = findInfor.resultLineLen[i];
                num = i;
            }
        }
        findInfor.longid = num;
    }

    /*
     *功能说明:获取字库文件中的背景图
     *输入参数:
     *输出参数:
     */
    public Bitmap getBgPic() {
        // Returns null when the background had no image ID, its lookup failed or parsing stopped
        // before readImgLib.
        if (instruction != null && instruction.bgPicInfo != null)
            return instruction.bgPicInfo.picData;
        return null;
    }

    /*
     *功能说明:获取字库文件中的角色图
     *输入参数:
     *输出参数:
     */
    public Bitmap getRolePic(){
        // Returns null when the role had no image ID, its lookup failed or parsing stopped before
        // readImgLib.
        if (instruction != null && instruction.rolePicInfo != null)
            return instruction.rolePicInfo.picData;
        return null;
    }

}
