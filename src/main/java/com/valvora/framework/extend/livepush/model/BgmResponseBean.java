package com.valvora.framework.extend.livepush.model;

import java.util.List;

/**
 * The background music answer: data is the list itself.
 */
public class BgmResponseBean extends ResponseBean<List<BgmModel>> {
}
