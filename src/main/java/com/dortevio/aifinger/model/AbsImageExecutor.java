/*
 * Base class for TensorFlow Lite model runners that produce a RESULT. Subclasses implement init,
 * execute and postProcess. getInterpreter builds an Interpreter from a model file and attaches a
 * delegate chosen by the processor code. close frees the interpreter and its delegates. The
 * original frame size, timing marks and a TimeRecord builder are kept as shared fields for
 * subclasses to fill while a model runs.
 */
package com.dortevio.aifinger.model;

import android.content.Context;
import android.util.Log;

import com.dortevio.aifinger.data.TimeRecord;
import com.dortevio.aifinger.utils.ImageUtils;

import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;
import org.tensorflow.lite.nnapi.NnApiDelegate;

public abstract class AbsImageExecutor<RESULT> {

    protected Context context;
    public static String TAG = AbsImageExecutor.class.getSimpleName();

    /**
     * Processor code read by getInterpreter: 0 means plain CPU, 1 means GPU delegate and 2 means
     * NNAPI delegate. Any other code adds no delegate.
     */
    protected int processor;
    protected boolean isModelQuantized;
    //tensor flow data
    protected Interpreter interpreter; //interpreter
    protected GpuDelegate gpuDelegate = null;
    /**
     * Applied through setNumThreads whatever processor code is chosen.
     */
    protected int numberThreads = 2; //number of threads
    protected NnApiDelegate nnApiDelegate = null;
    protected int orgWidth; //original image width
    protected int orgHeight; //original image height
    /**
     * Scratch timestamps shared by every timed step, so each step overwrites the previous one.
     */
    protected long startTime = 0;
    protected long endTime = 0;
    public TimeRecord.Builder timeRecordBuilder = new TimeRecord.Builder();

    public AbsImageExecutor(Context context, int processor, boolean isQuantized) {
        this.context = context;
        this.processor = processor;
        this.isModelQuantized = isQuantized;
    }


    /**
     * Initialization parameters include: model name and model path
     */
    public abstract void init(String modelName, String modelDesc);


    /**
     * Call entry for executing AI inference tasks
     */
    public abstract RESULT execute(ByteBuffer imgBuffer, int width, int height);


    /**
     * Get the interpreter for model processing
     */
    public Interpreter getInterpreter(Context context, String modelName, String modelDesc, int processor) {
        Log.v("LEM","getInterpreter modelName="+modelName+"----modelPath="+modelDesc+"----processor="+processor);
        Interpreter.Options tfliteOptions = new Interpreter.Options();
        // Cleared here so that, for code 0 or 2, close finds no GPU delegate belonging to this
        // interpreter.
        gpuDelegate = null;
        switch (processor) {
            case 0:
                tfliteOptions.setUseNNAPI(false);
                break;
            case 1:
                //try GPU
                GpuDelegate delegate = new GpuDelegate();
                gpuDelegate = delegate;
                tfliteOptions.addDelegate(gpuDelegate);
                tfliteOptions.setUseNNAPI(false);
                break;
            case 2:
                // Only the delegate is added on this path; setUseNNAPI is not called.
                NnApiDelegate nnApiDelegate1 = new NnApiDelegate();
                nnApiDelegate = nnApiDelegate1;
                tfliteOptions.addDelegate(nnApiDelegate);
                break;
        }
        tfliteOptions.setNumThreads(numberThreads);
        // The Interpreter reads the model from this mapped buffer.
        MappedByteBuffer buffer = ImageUtils.loadModelFile(context, modelName, modelDesc);
        return new Interpreter(buffer, tfliteOptions);
    }

    public abstract RESULT postProcess();

    /**
     * Closes the interpreter before the delegates it was built with.
     */
    public void close() {
        if (interpreter != null) {
            interpreter.close();
            interpreter = null;
        }
        if (gpuDelegate != null) {
            gpuDelegate.close();
            gpuDelegate = null;
        }
        if (nnApiDelegate != null) {
            nnApiDelegate.close();
        }
    }
}
