package observer;

import io.reactivex.Observer;

/** A reply comes once, so completion needs no handling. */
public abstract class ApiObserver<T> implements Observer<T> {

    @Override
    public void onComplete() {
    }
}
