// Stand-in for Play Core's Task: the result of a call, complete when returned (the review stand-in
// does its work at the call); its listeners run on the main looper, as the real ones do.
package com.google.android.play.core.tasks;

public class Task<T> {
    private final T result;

    private Task(T result) {
        this.result = result;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        com.google.android.gms.tasks.Task.forResult(this).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Task<T>>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Task<T>> done) {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }
}
