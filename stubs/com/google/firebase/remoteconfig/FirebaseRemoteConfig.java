// Stand-in for Firebase Remote Config, an outside service: defaults come from the app's XML resource, and a fetch
// activates the values of the stand-in's server side, which start empty and which only a test sets.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final Map<String, String> serverValues = new HashMap<>();
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        // Created even without an initialized FirebaseApp, whereas Firebase's getInstance throws
        // then.
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * Earlier defaults stay unless a key repeats; Firebase replaces the whole default set on each
     * call.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser xml = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String tag = "", key = null;
            for (int event = xml.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlResourceParser.START_TAG) tag = xml.getName();
                if (event == XmlResourceParser.TEXT && tag.equals("key")) key = xml.getText();
                if (event == XmlResourceParser.TEXT && tag.equals("value")) defaults.put(key, xml.getText());
                if (event == XmlResourceParser.END_TAG) tag = "";
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Settings are ignored in this stub; Firebase applies the fetch timeout and minimum fetch
     * interval they carry.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Completes at once from the static serverValues, with no network call or fetch throttling,
     * unlike Firebase.
     */
    public Task<Boolean> fetchAndActivate() {
        boolean changed = !active.equals(serverValues);
        active.clear();
        active.putAll(serverValues);
        return new Done<>(Tasks.forResult(changed));
    }

    public String getString(String key) {
        if (active.containsKey(key)) return active.get(key);
        return defaults.getOrDefault(key, "");
    }

    // A finished task whose activity-bound listeners run on the main thread like the others
    // (binding them to the activity's lifecycle needs androidx.fragment, which this build leaves out).
    private static class Done<T> extends Task<T> {
        private final Task<T> task;

        Done(Task<T> task) {
            this.task = task;
        }

        @Override
        public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
            return task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
        }

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            return task.addOnCompleteListener(listener);
        }

        @Override
        public Task<T> addOnFailureListener(OnFailureListener listener) {
            return task.addOnFailureListener(listener);
        }

        @Override
        public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
            return task.addOnFailureListener(TaskExecutors.MAIN_THREAD, listener);
        }

        @Override
        public Task<T> addOnFailureListener(java.util.concurrent.Executor executor, OnFailureListener listener) {
            return task.addOnFailureListener(executor, listener);
        }

        @Override
        public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
            return task.addOnSuccessListener(listener);
        }

        @Override
        public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
            return task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
        }

        @Override
        public Task<T> addOnSuccessListener(java.util.concurrent.Executor executor, OnSuccessListener<? super T> listener) {
            return task.addOnSuccessListener(executor, listener);
        }

        @Override
        public Exception getException() {
            return task.getException();
        }

        @Override
        public T getResult() {
            return task.getResult();
        }

        @Override
        public <X extends Throwable> T getResult(Class<X> type) throws X {
            return task.getResult(type);
        }

        @Override
        public boolean isCanceled() {
            return task.isCanceled();
        }

        @Override
        public boolean isComplete() {
            return task.isComplete();
        }

        @Override
        public boolean isSuccessful() {
            return task.isSuccessful();
        }
    }
}
