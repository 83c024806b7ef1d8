/*
 * Opens cameras through methods looked up by reflection, using their name and exact parameter
 * types. Camera1 calls a static method on Camera and returns null when the lookup or the call
 * fails. Camera2 calls an instance method on the given CameraManager and rethrows any failure
 * unchecked.
 */
package com.dortevio.extendablecamera;

import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;

public class Util {

    public static class Camera1{
        public static Camera openArCamera( int cameraID ){
            try{
                // The null receiver requires openAr to be static. Any failure, including a missing
                // method, is printed and becomes a null return.
                Method method = Camera.class.getDeclaredMethod("openAr", new Class[]{int.class});
                return (Camera) method.invoke(null, new Object[]{cameraID });
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

    }
    public static class Camera2{
        /**
         * getDeclaredMethod needs the exact parameter types declared on CameraManager itself. On
         * any failure the error is printed and rethrown unchecked, since the callback may never
         * run and the caller could not otherwise tell that the open did not start.
         */
        public static void openArCamera(CameraManager manager, String cameraID, CameraDevice.StateCallback callback, Handler handler) {
            try {
                Log.v("LEM","openArCamera cameraID="+cameraID);
                Method method = CameraManager.class.getDeclaredMethod("openArCamera", new Class[]{String.class, CameraDevice.StateCallback.class, Handler.class});
                method.invoke(manager, new Object[]{cameraID, callback, handler});
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        /**
         * This overload takes the executor second and the callback last. The lookup types must
         * follow that same order to match the declared method.
         */
        public static void openArCamera(CameraManager manager, String cameraID, Executor executor, CameraDevice.StateCallback callback) {
            try {
                Method method = CameraManager.class.getDeclaredMethod("openArCamera", new Class[]{String.class, Executor.class, CameraDevice.StateCallback.class});
                method.invoke(manager, new Object[]{cameraID, executor, callback});
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

    }
}
