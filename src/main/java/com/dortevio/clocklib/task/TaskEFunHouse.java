/*
 * English variant of the fun-house task that sets subject to 3 at construction and keeps it there
 * by overriding setSubject.
 */
package com.dortevio.clocklib.task;

public class TaskEFunHouse extends TaskFunHouse {
   public TaskEFunHouse(String competitionName, String gamePackageName, int starsGet) {
      super(competitionName, gamePackageName, starsGet);

      setSubject(3);//英语挑战城任务subject=3
   }

   /**
    * 方法被重写，防止修改此值。
    * @param subject 会被忽略。subject固定为3。
    * @return this
    */
   @Override
   public BaseTask setSubject(int subject) {
      // Whatever argument arrives, the base setter receives 3, so setSubject(5) still leaves
      // subject at 3.
      return super.setSubject(3);
   }
}
