// Stand-in for Alibaba's app monitor SDK (not served by any registry): the MeasureValueSet type that
// app/monitor/bridge hands on; the callers use no member of it.
package com.alibaba.mtl.appmonitor.model;

public class MeasureValueSet {
}
