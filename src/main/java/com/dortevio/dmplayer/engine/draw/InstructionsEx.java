/*
 * Holds one instruction as a pair of integers, type and code, plus one wrapper slot for each kind
 * of instruction, and forwards each per-instruction call to the slot that the pair selects. set
 * copies type and code from an Instructions object and builds a fresh wrapper for that pair only.
 * setCache pushes a shared string into every slot that is filled at that moment, so it reaches a
 * wrapper built by set only when it is called after set. Every dispatch method uses the same
 * table: type 0 with codes 1 to 8, type 1 with code 1 or codes 2 and 3 sharing the group slot, and
 * type 2 with codes 1 to 4. Any other pair falls to a default of null, 0, false or no action.
 */
package com.dortevio.dmplayer.engine.draw;

import com.dortevio.dmplayer.engine.Instructions;
import com.dortevio.dmplayer.engine.JniDmplayer;

public class InstructionsEx {

    /**
     * Last value given to setCache, kept only for getCache; it is not reapplied to wrappers that
     * set or the slot setters put in place later.
     */
    private String cache;
    /**
     * Each slot is filled only by set or by its own setter. A slot whose pair is not the current
     * type and code keeps its old wrapper, because neither set nor setType nor setCode clears it.
     */
    InsAlpahEx insAlpah;
    InsScaleEx insScale;
    InsRotateEx insRotate;
    InsTranslateEx insTranslate;
    InsFrameEx insFrame;
    InsTrackEx insTrack;
    InsClsEx insCls;
    InsFillColorEx insFillColor;
    InsWaitEx insWait;
    InsGroupEx insGroup;
    InsBgSetEx insBgSet;
    InsBgUndoEx insBgUndo;
    InsBgSoundSetEx insBgSoundSet;
    InsBgSoundUndoEx insBgSoundUndo;

    /**
     * type and code together pick the slot that every dispatch method uses. The dispatch methods
     * call the picked slot without a null check, so that slot must be filled before any of them
     * runs.
     */
    int type;
    int code;

    public String getCache() {
        return cache;
    }
    public void setCache(String cache) {
        this.cache = cache;
        // Only slots that are non-null right now receive the value, so a wrapper put in a slot
        // afterwards does not get it.
        if (insAlpah != null) {
            insAlpah.setCache(cache);
        }
        if (insScale != null) {
            insScale.setCache(cache);
        }
        if (insRotate != null) {
            insRotate.setCache(cache);
        }
        if (insTranslate != null) {
            insTranslate.setCache(cache);
        }
        if (insFrame != null) {
            insFrame.setCache(cache);
        }
        if (insTrack != null) {
            insTrack.setCache(cache);
        }
        if (insCls != null) {
            insCls.setCache(cache);
        }
        if (insFillColor != null) {
            insFillColor.setCache(cache);
        }
        if (insWait != null) {
            insWait.setCache(cache);
        }
        if (insGroup != null) {
            insGroup.setCache(cache);
        }
        if (insBgSet != null) {
            insBgSet.setCache(cache);
        }
        if (insBgUndo != null) {
            insBgUndo.setCache(cache);
        }
        if (insBgSoundSet != null) {
            insBgSoundSet.setCache(cache);
        }
        if (insBgSoundUndo != null) {
            insBgSoundUndo.setCache(cache);
        }
    }
    /**
     * 根据指令信息更新数据
     */
    public void set(Instructions instructions)
    {
        // A null argument leaves type, code and every slot unchanged.
        if (instructions == null)
        {
            return;
        }
        // The pair is stored before the switch, so an unknown pair such as type 0 with code 9 is
        // still kept, and later dispatch calls return their defaults for it.
        type = instructions.getType();
        code = instructions.getCode();
        if (type == 0) {
            switch (code) {
                case 1:
                    // Each case builds a new wrapper instead of reusing the one already in the
                    // slot. A second set with the same pair replaces the earlier wrapper and its
                    // state, and the new wrapper gets no cache until setCache is called again.
                    insAlpah = new InsAlpahEx();
                    insAlpah.set(instructions.getInsAlpah());
                    break;
                case 2:
                    insScale = new InsScaleEx();
                    insScale.set(instructions.getInsScale());
                    break;
                case 3:
                    insRotate = new InsRotateEx();
                    insRotate.set(instructions.getInsRotate());
                    break;
                case 4:
                    insTranslate = new InsTranslateEx();
                    insTranslate.set(instructions.getInsTranslate());
                    break;
                case 5:
                    insFrame = new InsFrameEx();
                    insFrame.set(instructions.getInsFrame());
                    break;
                case 6:
                    insTrack = new InsTrackEx();
                    insTrack.set(instructions.getInsTrack());
                    break;
                case 7:
                    insCls = new InsClsEx();
                    insCls.set(instructions.getInsCls());
                    break;
                case 8:
                    insFillColor = new InsFillColorEx();
                    insFillColor.set(instructions.getInsFillColor());
                    break;
                default:
                    break;
            }
        } else if (type == 1) {
            switch (code) {
                case 1:
                    insWait = new InsWaitEx();
                    insWait.set(instructions.getInsWait());
                    break;
                // Codes 2 and 3 build the same insGroup slot, so after set only the code field
                // tells them apart.
                case 2:
                case 3:
                    insGroup = new InsGroupEx();
                    insGroup.set(instructions.getInsGroup());
                    break;
                default:
                    break;
            }
        } else if (type == 2) {
            switch (code) {
                case 1:
                    insBgSet = new InsBgSetEx();
                    insBgSet.set(instructions.getInsBgSet());
                    break;
                case 2:
                    insBgUndo = new InsBgUndoEx();
                    insBgUndo.set(instructions.getInsBgUndo());
                    break;
                case 3:
                    insBgSoundSet = new InsBgSoundSetEx();
                    insBgSoundSet.set(instructions.getInsBgSoundSet());
                    break;
                case 4:
                    insBgSoundUndo = new InsBgSoundUndoEx();
                    insBgSoundUndo.set(instructions.getInsBgSoundUndo());
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 获得指令类型
     */
    public int getType() {
        return type;
    }
    /**
     * 设置指令类型
     */
    public void setType(int type) {
        // Only the selector changes and the slots stay as they are, so the next dispatch call uses
        // whatever wrapper already sits in the newly picked slot, or fails if that slot is empty.
        this.type = type;
    }
    /**
     * 获得指令子类型
     */
    public int getCode() {
        return code;
    }
    /**
     * 设置指令子类型
     */
    public void setCode(int code) {
        // Same rule as setType. With type 1, code 2 and code 3 both pick insGroup.
        this.code = code;
    }
    /**
     * 设置透明度属性
     */
    public void setInsAlpah(InsAlpahEx inst) {
        // Replaces the slot directly without applying the stored cache and without changing type
        // or code. Dispatch uses this wrapper only while type is 0 and code is 1.
        this.insAlpah = inst;
    }
    /**
     * 获取透明度属性
     */
    public InsAlpahEx getInsAlpah() {
        return insAlpah;
    }
    /**
     * 设置缩放属性
     */
    public void setInsScale(InsScaleEx inst) {
        this.insScale = inst;
    }
    /**
     * 获取缩放属性
     */
    public InsScaleEx getInsScale() {
        return insScale;
    }
    /**
     * 指令设置旋转属性
     */
    public void setInsRotate(InsRotateEx inst) {
        this.insRotate = inst;
    }
    /**
     * 获取旋转属性
     */
    public InsRotateEx getInsRotate() {
        return insRotate;
    }
    /**
     * 设置移动属性
     */
    public void setInsTranslate(InsTranslateEx inst) {
        this.insTranslate = inst;
    }
    /**
     * 获取移动属性
     */
    public InsTranslateEx getInsTranslate() {
        return insTranslate;
    }
    /**
     * 设置帧动画属性
     */
    public void setInsFrame(InsFrameEx inst) {
        this.insFrame = inst;
    }
    /**
     * 获取帧动画属性
     */
    public InsFrameEx getInsFrame() {
        return insFrame;
    }
    /**
     * 设置轨迹动画属性
     */
    public void setInsTrack(InsTrackEx inst) {
        this.insTrack = inst;
    }
    /**
     * 获取轨迹动画属性
     */
    public InsTrackEx getInsTrack() {
        return insTrack;
    }
    /**
     * 设置清除指令属性
     */
    public void setInsCls(InsClsEx inst) {
        this.insCls = inst;
    }
    /**
     * 获取清除指令属性
     */
    public InsClsEx getInsCls() {
        return insCls;
    }
    /**
     * 设置填充色属性
     */
    public void setInsFillColor(InsFillColorEx inst) {
        this.insFillColor = inst;
    }
    /**
     * 获取填充色属性
     */
    public InsFillColorEx getInsFillColor() {
        return insFillColor;
    }
    /**
     * 设置等待指令属性
     */
    public void setInsWait(InsWaitEx inst) {
        // Dispatch uses this slot only while type is 1 and code is 1. Setting it does not change
        // type or code.
        this.insWait = inst;
    }
    /**
     * 获取等待指令属性
     */
    public InsWaitEx getInsWait() {
        return insWait;
    }
    /**
     * 设置指令组属性
     */
    public void setInsGroup(InsGroupEx inst) {
        // Dispatch uses this slot while type is 1 and code is 2 or 3.
        this.insGroup = inst;
    }
    /**
     * 获取指令组属性
     */
    public InsGroupEx getInsGroup() {
        return insGroup;
    }
    /**
     * 设置背景添加属性
     */
    public void setInsBgSet(InsBgSetEx inst) {
        // Dispatch uses this slot only while type is 2 and code is 1.
        this.insBgSet = inst;
    }
    /**
     * 获取背景添加属性
     */
    public InsBgSetEx getInsBgSet(){
        return insBgSet;
    }
    /**
     * 设置取消背景添加
     */
    public void setInsBgUndo(InsBgUndoEx inst) {
        this.insBgUndo = inst;
    }
    /**
     * 获取取消背景添加
     */
    public InsBgUndoEx getInsBgUndo(){
        return insBgUndo;
    }
    /**
     * 设置背景声音添加属性
     */
    public void setInsBgSoundSet(InsBgSoundSetEx inst) {
        this.insBgSoundSet = inst;
    }
    /**
     * 获取背景声音添加属性
     */
    public InsBgSoundSetEx getInsBgSoundSet(){
        return insBgSoundSet;
    }
    /**
     * 设置取消背景声音
     */
    public void setInsBgSoundUndo(InsBgSoundUndoEx inst) {
        this.insBgSoundUndo = inst;
    }
    /**
     * 获取取消背景声音的属性
     */
    public InsBgSoundUndoEx getInsBgSoundUndo(){
        return insBgSoundUndo;
    }

    /**
     * Returns the picked slot as a BaseIns without checking it, so a listed pair whose slot was
     * never filled also yields null. For example, type 1 with code 3 returns insGroup.
     */
    public BaseIns getInstruction() {
        if (type == 0) {
            switch (code) {
                case 1:
                    return insAlpah;
                case 2:
                    return insScale;
                case 3:
                    return insRotate;
                case 4:
                    return insTranslate;
                case 5:
                    return insFrame;
                case 6:
                    return insTrack;
                case 7:
                    return insCls;
                case 8:
                    return insFillColor;
                default:
                    break;
            }
        } else if (type == 1) {
            switch (code) {
                case 1:
                    return insWait;
                case 2:
                case 3:
                    return insGroup;
                default:
                    break;
            }
        } else if (type == 2) {
            switch (code) {
                case 1:
                    return insBgSet;
                case 2:
                    return insBgUndo;
                case 3:
                    return insBgSoundSet;
                case 4:
                    return insBgSoundUndo;
                default:
                    break;
            }
        }
        // Reached for any pair outside the table, such as type 3 or type 0 with code 0.
        return null;
    }

    /**
     * Asks the picked wrapper for its duration through jniDmplayer. An unmatched pair gives 0, and
     * a matched pair with an empty slot throws NullPointerException.
     */
    public int getDuration(JniDmplayer jniDmplayer) {
        int duration = 0;
        if (type == 0) {
            switch (code) {
                case 1:
                    duration = insAlpah.getDuration(jniDmplayer);
                    break;
                case 2:
                    duration = insScale.getDuration(jniDmplayer);
                    break;
                case 3:
                    duration = insRotate.getDuration(jniDmplayer);
                    break;
                case 4:
                    duration = insTranslate.getDuration(jniDmplayer);
                    break;
                case 5:
                    duration = insFrame.getDuration(jniDmplayer);
                    break;
                case 6:
                    duration = insTrack.getDuration(jniDmplayer);
                    break;
                case 7:
                    duration = insCls.getDuration(jniDmplayer);
                    break;
                case 8:
                    duration = insFillColor.getDuration(jniDmplayer);
                    break;
                default:
                    break;
            }
        } else if (type == 1) {
            // 等待和指令组的时长不计入返回值
            switch (code) {
                case 1:
                    insWait.getDuration(jniDmplayer);
                    break;
                case 2:
                case 3:
                    insGroup.getDuration(jniDmplayer);
                    break;
                default:
                    break;
            }
        } else if (type == 2) {
            switch (code) {
                case 1:
                    duration = insBgSet.getDuration(jniDmplayer);
                    break;
                case 2:
                    duration = insBgUndo.getDuration(jniDmplayer);
                    break;
                case 3:
                    duration = insBgSoundSet.getDuration(jniDmplayer);
                    break;
                case 4:
                    duration = insBgSoundUndo.getDuration(jniDmplayer);
                    break;
                default:
                    break;
            }
        }
        return duration;
    }

    /**
     * Lets the picked wrapper work out its own frame count from jniDmplayer. UninstantIns, for
     * example, stores duration divided by the frame rate, which getFrameCount then reads back.
     */
    public  void calcFrameCount(JniDmplayer jniDmplayer) {
        if (type == 0) {
            switch (code) {
                case 1:
                    insAlpah.calcFrameCount(jniDmplayer);
                    break;
                case 2:
                    insScale.calcFrameCount(jniDmplayer);
                    break;
                case 3:
                    insRotate.calcFrameCount(jniDmplayer);
                    break;
                case 4:
                    insTranslate.calcFrameCount(jniDmplayer);
                    break;
                case 5:
                    insFrame.calcFrameCount(jniDmplayer);
                    break;
                case 6:
                    insTrack.calcFrameCount(jniDmplayer);
                    break;
                case 7:
                    insCls.calcFrameCount(jniDmplayer);
                    break;
                case 8:
                    insFillColor.calcFrameCount(jniDmplayer);
                    break;
                default:
                    break;
            }
        } else if (type == 1) {
            switch (code) {
                case 1:
                    insWait.calcFrameCount(jniDmplayer);
                    break;
                case 2:
                case 3:
                    insGroup.calcFrameCount(jniDmplayer);
                    break;
                default:
                    break;
            }
        } else if (type == 2) {
            switch (code) {
                case 1:
                    insBgSet.calcFrameCount(jniDmplayer);
                    break;
                case 2:
                    insBgUndo.calcFrameCount(jniDmplayer);
                    break;
                case 3:
                    insBgSoundSet.calcFrameCount(jniDmplayer);
                    break;
                case 4:
                    insBgSoundUndo.calcFrameCount(jniDmplayer);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the picked wrapper's stored count, or 0 for an unmatched pair. For type 1 the
     * wrapper's count is still returned even though getDuration gives 0 for that type.
     */
    public int getFrameCount() {
        int mCount = 0;
        if (type == 0) {
            switch (code) {
                case 1:
                    mCount = insAlpah.getFrameCount();
                    break;
                case 2:
                    mCount = insScale.getFrameCount();
                    break;
                case 3:
                    mCount = insRotate.getFrameCount();
                    break;
                case 4:
                    mCount = insTranslate.getFrameCount();
                    break;
                case 5:
                    mCount = insFrame.getFrameCount();
                    break;
                case 6:
                    mCount = insTrack.getFrameCount();
                    break;
                case 7:
                    mCount = insCls.getFrameCount();
                    break;
                case 8:
                    mCount = insFillColor.getFrameCount();
                    break;
                default:
                    break;
            }
        } else if (type == 1) {
            switch (code) {
                case 1:
                    mCount = insWait.getFrameCount();
                    break;
                case 2:
                case 3:
                    mCount = insGroup.getFrameCount();
                    break;
                default:
                    break;
            }
        } else if (type == 2) {
            switch (code) {
                case 1:
                    mCount = insBgSet.getFrameCount();
                    break;
                case 2:
                    mCount = insBgUndo.getFrameCount();
                    break;
                case 3:
                    mCount = insBgSoundSet.getFrameCount();
                    break;
                case 4:
                    mCount = insBgSoundUndo.getFrameCount();
                    break;
                default:
                    break;
            }
        }
        return mCount;
    }

    /**
     * Overwrites the picked wrapper's count, for example after calcFrameCount. An unmatched pair
     * makes this call do nothing.
     */
    public void setFrameCount(int frameCount) {
        if (type == 0) {
            switch (code) {
                case 1:
                    insAlpah.setFrameCount(frameCount);
                    break;
                case 2:
                    insScale.setFrameCount(frameCount);
                    break;
                case 3:
                    insRotate.setFrameCount(frameCount);
                    break;
                case 4:
                    insTranslate.setFrameCount(frameCount);
                    break;
                case 5:
                    insFrame.setFrameCount(frameCount);
                    break;
                case 6:
                    insTrack.setFrameCount(frameCount);
                    break;
                case 7:
                    insCls.setFrameCount(frameCount);
                    break;
                case 8:
                    insFillColor.setFrameCount(frameCount);
                    break;
                default:
                    break;
            }
        } else if (type == 1) {
            switch (code) {
                case 1:
                    insWait.setFrameCount(frameCount);
                    break;
                case 2:
                case 3:
                    insGroup.setFrameCount(frameCount);
                    break;
                default:
                    break;
            }
        } else if (type == 2) {
            switch (code) {
                case 1:
                    insBgSet.setFrameCount(frameCount);
                    break;
                case 2:
                    insBgUndo.setFrameCount(frameCount);
                    break;
                case 3:
                    insBgSoundSet.setFrameCount(frameCount);
                    break;
                case 4:
                    insBgSoundUndo.setFrameCount(frameCount);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the picked wrapper is told; other filled slots are left alone.
     */
    public void changeSound() {
        if (type == 0) {
            switch (code) {
                case 1:
                    insAlpah.changeSound();
                    break;
                case 2:
                    insScale.changeSound();
                    break;
                case 3:
                    insRotate.changeSound();
                    break;
                case 4:
                    insTranslate.changeSound();
                    break;
                case 5:
                    insFrame.changeSound();
                    break;
                case 6:
                    insTrack.changeSound();
                    break;
                case 7:
                    insCls.changeSound();
                    break;
                case 8:
                    insFillColor.changeSound();
                    break;
                default:
                    break;
            }
        } else if (type == 1) {
            switch (code) {
                case 1:
                    insWait.changeSound();
                    break;
                case 2:
                case 3:
                    insGroup.changeSound();
                    break;
                default:
                    break;
            }
        } else if (type == 2) {
            switch (code) {
                case 1:
                    insBgSet.changeSound();
                    break;
                case 2:
                    insBgUndo.changeSound();
                    break;
                case 3:
                    insBgSoundSet.changeSound();
                    break;
                case 4:
                    insBgSoundUndo.changeSound();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gives the callback to the picked wrapper and returns that wrapper's result. It returns false
     * when no pair matches, and only one wrapper receives the callback per call.
     */
    public boolean setInterface(InsAnimInterface cbFun) {
        boolean win = false;
        if (type == 0) {
            switch (code) {
                case 1:
                    win = insAlpah.setInterface(cbFun);
                    break;
                case 2:
                    win = insScale.setInterface(cbFun);
                    break;
                case 3:
                    win = insRotate.setInterface(cbFun);
                    break;
                case 4:
                    win = insTranslate.setInterface(cbFun);
                    break;
                case 5:
                    win = insFrame.setInterface(cbFun);
                    break;
                case 6:
                    win = insTrack.setInterface(cbFun);
                    break;
                case 7:
                    win = insCls.setInterface(cbFun);
                    break;
                case 8:
                    win = insFillColor.setInterface(cbFun);
                    break;
                default:
                    break;
            }
        } else if (type == 1) {
            switch (code) {
                case 1:
                    win = insWait.setInterface(cbFun);
                    break;
                case 2:
                case 3:
                    win = insGroup.setInterface(cbFun);
                    break;
                default:
                    break;
            }
        } else if (type == 2) {
            switch (code) {
                case 1:
                    win = insBgSet.setInterface(cbFun);
                    break;
                case 2:
                    win = insBgUndo.setInterface(cbFun);
                    break;
                case 3:
                    win = insBgSoundSet.setInterface(cbFun);
                    break;
                case 4:
                    win = insBgSoundUndo.setInterface(cbFun);
                    break;
                default:
                    break;
            }
        }
        return win;
    }

}
