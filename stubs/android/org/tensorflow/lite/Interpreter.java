/*
 * Plain stand-in for TensorFlow Lite's Interpreter (TensorFlow Lite 解释器的简易替身)：
 * 真实的 org.tensorflow:tensorflow-lite 只能通过 native 库 libtensorflowlite_jni 运行模型，
 * 这个 JVM 上无法加载（构造时抛 UnsatisfiedLinkError，ClassifierHelper 捕获不到）。
 * 替身不运行模型：每次推理都把输出张量清零，即“没有检测到任何目标”（所有得分为0），
 * 这样 ClassifierHelper 照常回调结果（未同框、未识别到证件/合同），录制流程可以继续。
 * 这里只有 ClassifierHelper 调用到的成员。
 */
package org.tensorflow.lite;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.Map;

public final class Interpreter implements AutoCloseable {

    /**
     * 解释器选项（替身中没有可设置项）
     */
    public static class Options {
        public Options() {
        }
    }

    private boolean closed;

    /**
     * @param byteBuffer 模型文件内容（.tflite）
     * @param options    选项
     */
    public Interpreter(ByteBuffer byteBuffer, Options options) {
        if (byteBuffer == null || byteBuffer.capacity() == 0) {
            throw new IllegalArgumentException("Model ByteBuffer should be a non-empty ByteBuffer");
        }
    }

    /**
     * 推理：不运行模型，输出全部清零
     *
     * @param inputs  输入张量
     * @param outputs 输出张量序号 -> 多维数组
     */
    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        if (closed) {
            throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
        }
        if (inputs == null || inputs.length == 0) {
            throw new IllegalArgumentException("Input error: Inputs should not be null or empty.");
        }
        if (outputs == null) {
            throw new IllegalArgumentException("Input error: Outputs should not be null.");
        }
        for (Object output : outputs.values()) {
            clear(output);
        }
    }

    private static void clear(Object array) {
        if (array == null || !array.getClass().isArray()) {
            return;
        }
        if (array instanceof float[]) {
            java.util.Arrays.fill((float[]) array, 0f);
            return;
        }
        for (int i = 0; i < Array.getLength(array); i++) {
            clear(Array.get(array, i));
        }
    }

    @Override
    public void close() {
        closed = true;
    }
}
