package callback.joggle;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 被 ACBTarget 注解类中，方法需要有次注解才有效。
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ACBMethod {
    /**
     * 注解方法名称
     * @return 方法名称
     */
    String method();
}
