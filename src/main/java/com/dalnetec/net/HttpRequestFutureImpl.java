/*
 * Holds the one-time outcome of an HTTP request and lets threads wait for it or register
 * callbacks. setResult or cancel marks the future done by setting finishedTime; only the first of
 * them takes effect. Either one then notifies listeners and wakes every thread blocked in an await
 * method. All of this runs under the object's monitor. The optional interceptor is applied to the
 * raw result each time getProcessedResult is called once the future is done.
 */
package com.dalnetec.net;

import com.dalnetec.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * Typical implementation of an HttpRequestFuture.
 */
public class HttpRequestFutureImpl<T> implements HttpRequestFuture<T>
{
    private static final String TAG = HttpRequestFutureImpl.class.getSimpleName();

    /** The time this future was created. */
    private final long birthDateInMillis = System.currentTimeMillis();

    /**
     * A copy-on-write set, so a listener that calls removeListener while being notified does not
     * break the loop. Adding the same listener twice keeps only one copy.
     */
    private final Set<HttpRequestFutureListener<T>> listeners = new CopyOnWriteArraySet<HttpRequestFutureListener<T>>();

    private final HttpResponseInterceptor<T> interceptor;

    /**
     * The result as passed to setResult, before the interceptor is applied.
     */
    private T uninterceptedResult = null;

    /** The time the result of this request was set. */
    private long finishedTime = -1;

    /** The cause of request failure. */
    private Throwable failureCause = null;

    /** The HttpResponse for this request. */
    private HttpResponse response = null;

    private boolean isCancelled = false;


    //------------------------------------------------------------------------------------
    protected HttpRequestFutureImpl(final HttpResponseInterceptor<T> responseInterceptor)
    {
        this.interceptor = responseInterceptor;
    }


    //------------------------------------------------------------------------------------
    @Override
    public synchronized void addListener(final HttpRequestFutureListener<T> listener)
    {
        // Because this runs under the monitor, it cannot interleave with completion: a listener
        // either runs right away or is in the set before notifyListeners runs.
        if(isDone())
        {
            try
            {
                listener.operationComplete(this);
            }
            catch (Exception e)
            {
                Log.i(TAG, "Future listener threw exception: " + e.getMessage());
            }
        }
        else
        {
            this.listeners.add(listener);
        }
    }


    //------------------------------------------------------------------------------------
    @Override
    public synchronized HttpRequestFuture<T> await() throws InterruptedException
    {
        // If the result isn't set, we'll wait - checking the result flag after
        // each notification.
        while( ! isDone())
        {
            // wait releases the monitor; the loop checks isDone again after each wakeup, which
            // also covers spurious ones.
            wait();
        }
        return this;
    }


    //------------------------------------------------------------------------------------
    @Override
    public synchronized boolean await(final long timeout) throws InterruptedException
    {
        return await(timeout, TimeUnit.MILLISECONDS);
    }


    //------------------------------------------------------------------------------------
    @Override
    public synchronized boolean await(final long timeout, TimeUnit unit) throws InterruptedException
    {
        // For example, 2 seconds becomes 2000 ms.
        final long timeoutInMillis = TimeUnit.MILLISECONDS.convert(timeout, unit);
        long waitTime = timeoutInMillis;

        while ( ! isDone() && waitTime > 0 )
        {
            final long startTime = System.currentTimeMillis();
            wait(waitTime);

            if(isDone())
            {
                break;
            }

            // The time actually waited is subtracted. For example, with a 1000 ms timeout and a
            // wakeup after 300 ms while not done, the next wait is 700 ms.
            waitTime -= (System.currentTimeMillis() - startTime);

            if (waitTime <= 0)
            {
                break;
            }
        }

        // False means the timeout ran out before the future was done.
        return isDone();
    }


    //------------------------------------------------------------------------------------
    @Override
    public synchronized HttpRequestFuture<T> awaitUninterruptibly()
    {
        boolean interrupted = false;
        while ( ! isDone() )
        {
            try
            {
                // An interrupt does not end the wait; it is recorded and restored on return.
                wait();
            }
            catch (InterruptedException e)
            {
                // remember the interrupt and restore the status on return
                interrupted = true;
            }
        }

        if (interrupted)
        {
            Thread.currentThread().interrupt();
        }
        return this;
    }


    //------------------------------------------------------------------------------------
    @Override
    public synchronized boolean awaitUninterruptibly(final long timeout)
    {
        return awaitUninterruptibly(timeout, TimeUnit.MILLISECONDS);
    }


    //------------------------------------------------------------------------------------
    @Override
    public synchronized boolean awaitUninterruptibly(final long timeout, TimeUnit unit)
    {
        final long timeoutInMillis = TimeUnit.MILLISECONDS.convert(timeout, unit);
        long startTime = 0;
        long waitTime = timeoutInMillis;
        boolean interrupted = false;

        while ( ! isDone() && waitTime > 0 )
        {
            try
            {
                startTime = System.currentTimeMillis();
                // startTime is set before the wait, so the time spent before an interrupt still
                // counts against the timeout.
                wait(waitTime);
            }

            catch (InterruptedException ie)
            {
                // remember the interrupt and restore the status on return
                interrupted = true;
            }

            if(isDone())
            {
                break;
            }

            waitTime -= (System.currentTimeMillis() - startTime);

            if (waitTime <= 0)
            {
                break;
            }
        }

        if (interrupted)
        {
            Thread.currentThread().interrupt();
        }
        return isDone();
    }
    

    //------------------------------------------------------------------------------------
    @Override
    public synchronized boolean cancel()
    {
        if( ! isDone())
        {
            // A nonzero finishedTime makes isDone true, so a later setResult is ignored. Response
            // stays null, so isSuccessfulResponse returns false.
            finishedTime = System.currentTimeMillis();
            this.isCancelled = true;
            notifyListeners();
            notifyAll();
            return true;
        }
        else
        {
            return false;
        }
    }


    //------------------------------------------------------------------------------------
    @Override
    public synchronized Throwable getCause()
    {
        return this.failureCause;
    }


    //------------------------------------------------------------------------------------
    @Override
    public synchronized long getExecutionTime()
    {
        // Returns -1 until the future is done; after that, the time from creation to completion in
        // ms.
        if(finishedTime > 0)
        {
            return this.finishedTime - this.birthDateInMillis;
        }
        else
        {
            return -1;
        }
    }


	//------------------------------------------------------------------------------------
	@Override
	public long getExistenceTime()
	{
		// Needs no lock, since birthDateInMillis is final.
		long nowmillis = System.currentTimeMillis();
		return nowmillis - birthDateInMillis;
	}


    //------------------------------------------------------------------------------------
    @Override
    public synchronized T getProcessedResult()
    {
    	T result = null;
        // The interceptor runs again on every call, and its output is not cached. After cancel it
        // receives null.
        if (isDone() && this.interceptor != null)
        {
            result = this.interceptor.process(this.uninterceptedResult);
        }
        else
        {
        	result = this.uninterceptedResult;
        }
        return result;
    }


    //------------------------------------------------------------------------------------
    @Override
    public HttpResponse getResponse()
    {
    	return this.response;
    }


    //------------------------------------------------------------------------------------
    @Override
    public int getResponseStatusCode()
    {
        // Returns -1 while no response has been set, for example after cancel.
        return this.response == null ? -1 : this.response.getStatusCode();
    }


    //------------------------------------------------------------------------------------
    @Override
    public String getStatusReason()
    {
        return this.response == null ? null : this.response.getStatusReason();
    }


    //------------------------------------------------------------------------------------
    @Override
    public synchronized boolean isCancelled()
    {
        return this.isCancelled;
    }


    //------------------------------------------------------------------------------------
    @Override
    public synchronized boolean isDone()
    {
        return this.finishedTime > 0;
    }


    //------------------------------------------------------------------------------------
    @Override
    public boolean isSuccess()
    {
        return isSuccessfulResponse();
    }


    //------------------------------------------------------------------------------------
    @Override
    public boolean isSuccessfulResponse()
    {
        // Only 2xx codes count: 204 gives true, 304 gives false.
        return isDone() && response != null && response.getStatusCode() >= 200 && response.getStatusCode() < 300;
    }


    //------------------------------------------------------------------------------------
    private void notifyListeners()
    {
        // Runs while the caller holds the monitor, so listeners are called before waiting threads
        // are woken by notifyAll.
        for (final HttpRequestFutureListener<T> listener : this.listeners)
        {
            try
            {
                listener.operationComplete(this);
            }
            catch (final Exception e)
            {
                // eat exceptions from callback execution
                Log.w(TAG, "Caught exception while notifying future listener.", e);
            }
        }
    }


    //------------------------------------------------------------------------------------
    @Override
    public synchronized void removeListener(final HttpRequestFutureListener<T> listener)
    {
    	this.listeners.remove(listener);
    }


    //------------------------------------------------------------------------------------
    synchronized void setResult(final T operationResult, final Throwable operationCause,
    		final HttpResponse response)
    {
        // Only the first completion is recorded; later calls and calls after cancel change
        // nothing.
        if( ! isDone())
        {
            this.response = response;
            this.failureCause = operationCause;
            this.uninterceptedResult = operationResult;
            // finishedTime is set last, so isDone turns true only after response, cause and result
            // are stored.
            this.finishedTime = System.currentTimeMillis();
            notifyListeners();
            notifyAll();
        }
    }
}
