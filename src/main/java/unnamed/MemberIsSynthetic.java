/*
 * Wraps Member.isSynthetic as a one-argument Kotlin function. The shared INSTANCE records the
 * owner class, method name and JVM signature, casts its argument to Member, and returns the boxed
 * result.
 */
package unnamed;

import java.lang.reflect.Member;

import kotlin.jvm.functions.Function1;

public final class MemberIsSynthetic extends MemberFunctionReference implements Function1 {
    public static final MemberIsSynthetic INSTANCE = new MemberIsSynthetic(1, Member.class, "isSynthetic", "isSynthetic()Z", 0);

    @Override
    public final Object invoke(Object obj) {
        Member member = (Member) obj;
        // A null argument fails here with NullPointerException.
        member.getClass();
        return Boolean.valueOf(member.isSynthetic());
    }

    public MemberIsSynthetic(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
