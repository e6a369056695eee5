/*
 * Declares an interface that extends MessageView without adding any members.
 */
package app.proto.dispatch;

import core.proto.base.MessageView;

public interface LiteMessageView extends MessageView {}
