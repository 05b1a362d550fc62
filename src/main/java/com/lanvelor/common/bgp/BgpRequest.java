/*
 * Sends one request by racing it across alternative hosts for the URL's host, and falls back to a
 * single plain request when that yields nothing. When the shared host cache has an entry for the
 * URL's host, request() builds a HostSelector. Each round it asks the selector for a batch of
 * hosts, rewrites the URL for each one, submits one RequestTask per host to the bgp thread pool
 * and waits on a latch sized to the batch. ResultHandler receives each task's response and writes
 * latch, result and finished back here. Rounds stop when finished is set, the thread is
 * interrupted or no hosts remain.
 */
package com.lanvelor.common.bgp;

import java.util.concurrent.CountDownLatch;

/**
 * 请求过程封装
 */
class BgpRequest {

  /**
   * Runs one attempt on a pool thread. createTask sets hostType after construction.
   */
  private class RequestTask implements Runnable {

    RequestParams params;
    String url;
    ResultCallback callback;
    int hostType;

    RequestTask(String url, RequestParams params, ResultCallback callback) {
      this.url = url;
      this.params = params;
      this.callback = callback;
    }

    /**
     * Stamps the rewritten URL and host type onto the response, because request() later reads
     * reqUrl to tell the selector which host answered.
     */
    @Override
    public void run() {
      IRequest request = getRequest();
      ResponseParams response = request.doReq(url, hostType, params);
      response.setReqUrl(url);
      response.setHostType(hostType);
      callback.onResult(response);
    }
  } // end RequestTask

  interface ResultCallback {
    void onResult(ResponseParams result);
  }

  /**
   * latch, result, finished and workerThread are written from pool threads by ResultHandler. latch
   * is replaced each round.
   */
  CountDownLatch latch;
  ResponseParams result;
  volatile boolean finished = false;
  HostPicker picker;
  private SsjjBgp bgp;
  private ResultCallback callback = new ResultHandler(this);
  private IRequest requestOverride;
  Thread workerThread;

  private RequestTask createTask(String url, RequestParams params, int hostType) {
    RequestTask task = new RequestTask(url, params, callback);
    task.hostType = hostType;
    return task;
  }

  /**
   * Throws IllegalStateException when neither the global request nor an override is set.
   */
  IRequest getRequest() {
    IRequest req = bgp.getGlobalRequest();
    if (requestOverride != null)    // request set on this instance wins over the global one
      req = requestOverride;
    if (req == null)
      throw new IllegalStateException("IRequest is null");
    return req ;
  }

  ResponseParams request(SsjjBgp bgp, String url, RequestParams params) {
    ResponseParams rp = null;
    this.bgp = bgp;
    if (SsjjBgp.hostEntryCache != null) {
      HostEntry entry = SsjjBgp.hostEntryCache.getEntry(Utils.getHost(url));
      if (entry != null) {
        String protocol = Utils.getScheme(url);
        if (protocol == null)   protocol = "";
        String prefix = protocol + "://";
        String mainHost = entry.getMainHost();
        Thread currentThread = Thread.currentThread();
        this.picker = new HostSelector(url, entry);
        // Recorded so ResultHandler can interrupt this thread once a final result arrives, which
        // breaks latch.await().
        workerThread = currentThread;
        while (!finished && !currentThread.isInterrupted()) {
          String[] hosts = picker.pickHosts(bgp);
          if (hosts == null)  break;
          // One count per task. Every result counts down once, so await returns after the whole
          // batch reports.
          latch = new CountDownLatch(hosts.length);
          for (String host : hosts) {
            RequestTask task = createTask(
                    url.replaceFirst(prefix + mainHost, prefix + host), params, ((HostSelector) picker).getCurHostType());
            bgp.getThreadPool().execute(task);
          }
          try {
            latch.await();
          } catch (InterruptedException e) {
            // Restores the interrupt flag so the loop condition sees it and the loop ends.
            currentThread.interrupt();
          }
        }
        String reqUrl = null;
        if (result != null)
          reqUrl = result.getReqUrl();
        ((HostSelector) picker).reportResult(reqUrl);
      }
    }
    // Reached when there is no cache entry or no attempt gave a result. The original URL is then
    // sent once with host type 0.
    if (result == null) {
      IRequest request = getRequest();
      rp =  request.doReq(url, 0, params);
    } else
      rp = result;
    return rp;
  } // end request

  void setRequest(IRequest request) {
    requestOverride = request;
  }

} // end BgpRequest
