package com.dortevio.AnimView;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 指令集. A list of instructions played in order, loopCount times (a negative count loops
 * for ever).
 */
public class InstructionSet {

    private final List<Ins> insList = new ArrayList<>();
    private final int loopCount;

    public InstructionSet(int loopCount) {
        this.loopCount = loopCount;
    }

    public InstructionSet add(Ins ins) {
        insList.add(ins);
        return this;
    }

    public Ins getIns(int index) {
        if (index < 0 || index >= insList.size()) {
            return null;
        }
        return insList.get(index);
    }

    public int getCount() {
        return insList.size();
    }

    public int getLoopCount() {
        return loopCount;
    }
}
