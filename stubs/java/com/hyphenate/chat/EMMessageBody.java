// Stand-in for the Hyphenate chat SDK (3.x names): see EMClient.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
