/*
 * Runtime annotation that marks a method as a bridge handler under a name, with a permission level
 * that defaults to 0xFF.
 */
package app.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsBridgeMethod {
    String name();

    long permission() default 0xFF;
}
