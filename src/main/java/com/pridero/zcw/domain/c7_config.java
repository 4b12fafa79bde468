package com.pridero.zcw.domain;

/**
 * 跟读卡 c7 的配置，由 mod/set/c7.set 的 JSON 解析而来，键与 c5.set 相同。
 */
public class c7_config extends c5_config {
}
