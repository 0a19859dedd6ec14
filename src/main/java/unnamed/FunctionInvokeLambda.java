/*
 * A two-parameter coroutine lambda that passes its first argument on to a wrapped Function1, in
 * one of three modes chosen by kind. Kinds 0 and 1 treat the input as a StateSource, read its
 * current value through StateValue and return the function's result. Kind 2 passes the input
 * itself and returns Unit. invoke first uses create to build a fresh instance holding the argument
 * and continuation, then runs invokeSuspend on that copy, so the receiver's own input field is
 * never written.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FunctionInvokeLambda extends ContinuationBase implements Function2 {
    public Object input;
    public final int kind;
    public final Function1 function;

    public FunctionInvokeLambda(int i, jd1 continuation, Function1 function) {
        super(2, continuation);
        this.kind = i;
        this.function = function;
    }

    @Override
    public final jd1 create(Object obj, jd1 continuation) {
        switch (this.kind) {
            case 0:
                FunctionInvokeLambda lambda = new FunctionInvokeLambda(0, continuation, this.function);
                lambda.input = obj;
                return lambda;
            case 1:
                FunctionInvokeLambda lambda2 = new FunctionInvokeLambda(1, continuation, this.function);
                lambda2.input = obj;
                return lambda2;
            default:
                FunctionInvokeLambda lambda3 = new FunctionInvokeLambda(this.function, continuation);
                lambda3.input = obj;
                return lambda3;
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                return ((FunctionInvokeLambda) create((StateSource) obj, (jd1) obj2)).invokeSuspend(unit);
            case 1:
                return ((FunctionInvokeLambda) create((StateSource) obj, (jd1) obj2)).invokeSuspend(unit);
            default:
                ((FunctionInvokeLambda) create((ft5) obj, (jd1) obj2)).invokeSuspend(unit);
                return unit;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Function1 function1 = this.function;
        switch (this.kind) {
            case 0:
                isa.b(obj);
                StateSource source = (StateSource) this.input;
                // A null input throws NullPointerException here, before the function is called.
                source.getClass();
                // The input must also be a StateValue, or this cast throws ClassCastException.
                return function1.invoke(((StateValue) source).current());
            case 1:
                isa.b(obj);
                StateSource source2 = (StateSource) this.input;
                source2.getClass();
                return function1.invoke(((StateValue) source2).current());
            default:
                isa.b(obj);
                // Kind 2 hands the stored input over uncast to StateValue, as an ft5.
                function1.invoke((ft5) this.input);
                return Unit.INSTANCE;
        }
    }

    /**
     * Used by create for every kind other than 0 and 1, so copies of kind 2 keep kind 2.
     */
    public FunctionInvokeLambda(Function1 function, jd1 continuation) {
        super(2, continuation);
        this.function = function;
        this.kind = 2;
    }
}
