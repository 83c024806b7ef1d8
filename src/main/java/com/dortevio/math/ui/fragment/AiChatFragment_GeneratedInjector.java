/*
 * Declares the single method through which an AiChatFragment gets its members injected.
 */
package com.dortevio.math.ui.fragment;

public interface AiChatFragment_GeneratedInjector {
  void injectAiChatFragment(AiChatFragment aiChatFragment);
}
