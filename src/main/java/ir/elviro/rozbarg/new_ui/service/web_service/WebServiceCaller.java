package ir.elviro.rozbarg.new_ui.service.web_service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import ir.elviro.rozbarg.iface.OperationListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * Runs the Callables that WebService builds off the main thread.
 */
public class WebServiceCaller {
    private static WebServiceCaller instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static WebServiceCaller getInstance(Context context) {
        if (instance == null)
            instance = new WebServiceCaller();
        return instance;
    }

    /**
     * Posts the reply's data when its status is true; a failed call posts nothing.
     */
    public void call(Callable callable, MutableLiveData<JSONArray> liveData) {
        executor.submit(() -> {
            Object result = callable.call();
            if (result instanceof ResultModel && ((ResultModel) result).status)
                liveData.postValue((JSONArray) ((ResultModel) result).getData());
            return null;
        });
    }

    /**
     * Hands the whole result on the main thread: the ResultModel, or the Exception of a failed
     * call.
     */
    public void call(Callable callable, OperationListener listener) {
        executor.submit(() -> {
            Object result;
            try {
                result = callable.call();
            } catch (Exception e) {
                result = e;
            }
            Object finalResult = result;
            mainHandler.post(() -> listener.onOperationComplete(finalResult));
        });
    }
}
