/*
 * Stand-in for the instant-messaging SDK (imkit): the tag that ties a message item provider to
 * its content type. A plain stand-in, written from this app's providers.
 */
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

/**
 * Marks a message item provider: the content type it shows, and how its rows look.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showReadState();

    boolean showProgress();

    boolean showPortrait();

    boolean centerInHorizontal() default false;
}
