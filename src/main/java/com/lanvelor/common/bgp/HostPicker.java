package com.lanvelor.common.bgp;

/**
 * Null means stop trying. Each element is one host, and all hosts in an array are requested
 * concurrently.
 */
public interface HostPicker {

  /**
   * @return string array 分别表示每次尝试的主机地址.
   */
  String[] pickHosts(SsjjBgp bgp);

}
