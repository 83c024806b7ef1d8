package com.dortevio.midtesting.screenshot;

/**
 * Screenshot.show and dismiss do nothing while the ID set there is null.
 */
public interface IScreenshotID {
    /**
     * 本番考试唯一标记，区分不同考试的截图
     * 要求：本番考试唯一，练习文件唯一，同种类型的作文唯一等等，
     * 可以用本番考试名字作为唯一标记，来区分不同考试的截图，
     * 可以用答题文件名字作为唯一标记，来区分不同答题文件的截图，
     * 也可以用当前的页面作为唯一标记，来区分不同页面的截图，
     * 根据不同的应用场景，来标记，优先用能唯一标记的字符串，
     * 这个唯一性看自己认识场景的唯一性了，不然会导致截图叠加或截图丢失，
     * 如果是多个一起，应该连接起来。
     * @return
     */
    public String getScreenshotID();
}
