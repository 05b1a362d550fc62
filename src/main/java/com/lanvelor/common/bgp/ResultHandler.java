/*
 * Collects responses from tasks running on pool threads and feeds them back to the owning
 * BgpRequest. Each response is handled under a lock on this handler. It becomes owner.result
 * unless the owner has already finished. A finish or cancel state marks the owner finished and
 * interrupts its waiting thread. A fail-don't-try-reserve state can make the selector skip reserve
 * hosts. Every call counts the current latch down once, outside the lock.
 */
package com.lanvelor.common.bgp;

class ResultHandler implements BgpRequest.ResultCallback {

  final BgpRequest owner;

  ResultHandler(BgpRequest owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(ResponseParams result) {
    synchronized (this) {
      if (com.lanvelor.common.bgp.log.ChatUnityApi.isDebug()) {
        StringBuilder s = new StringBuilder();
        s.append("==== bgp  onResult ====").append('\n');
        s.append("hostType=").append(result.getHostType()).append('\n');
        s.append("reqUrl  =").append(result.getReqUrl()).append('\n');
        s.append("reqState=").append(result.getReqState()).append('\n');
        s.append("exception=").append(result.getObj("exception")).append('\n');
        s.append("response=").append(result.getObj("response"));
        com.lanvelor.common.bgp.log.ChatUnityApi.log(s.toString());
      }
      // After finishing, later results are dropped, so the finishing or cancelling result is kept.
      // Before that, each result overwrites the last one.
      if (!owner.finished) {
        owner.result = result;
        ResponseParams.ReqState state = result.getReqState();
        if (state == ResponseParams.ReqState.STATE_FINISH) {
          owner.finished = true;
          if (owner.workerThread != null) {
            com.lanvelor.common.bgp.log.ChatUnityApi.log("interrupt by " + Thread.currentThread().getName());
            owner.workerThread.interrupt();
          }
        } else if (state == ResponseParams.ReqState.STATE_CANCEL) {
          owner.finished = true;
          if (owner.workerThread != null) {
            com.lanvelor.common.bgp.log.ChatUnityApi.log("interrupt2 by " + Thread.currentThread().getName());
            owner.workerThread.interrupt();
          }
        } else if (state == ResponseParams.ReqState.STATE_FAIL_DONT_TRY_RESERVE) {
          // Skips reserve hosts only when this round was not a reserve round and the next round
          // would have been one.
          if (owner.picker != null && owner.picker instanceof HostSelector) {
            HostSelector selector = (HostSelector) owner.picker;
            int hostType = selector.getCurHostType();
            int initialHostType = selector.getInitialHostType();
            if (hostType != 2 && initialHostType == 2) {
              // 预备ip队列未用完而且本次请求无匹配到预备队列的ip，则不需要再去发起本次请求循环的预备队列
              selector.markExhausted();
            }
          }
        }
      }
    }
    // Counted even for dropped results, so the latch reaches zero once every task of the round has
    // reported.
    owner.latch.countDown();
  }

}
