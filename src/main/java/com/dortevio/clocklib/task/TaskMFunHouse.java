package com.dortevio.clocklib.task;

public class TaskMFunHouse extends TaskFunHouse {

    /**
     * @param bookName 书名
     * @param gamePackageName 游戏包名
     * @param corrRate 正确率
     */
    public TaskMFunHouse(String bookName,
                         String gamePackageName,
                         int corrRate) {
        super(bookName, gamePackageName, corrRate);
        setSubject(2);
    }

    /**
     * Any subject passed in is replaced by 2, so the inherited id is always "M趣味屋".
     */
    @Override
    public BaseTask setSubject(int subject) {
        // 已强制科目为数学
        return super.setSubject(2);
    }
}
