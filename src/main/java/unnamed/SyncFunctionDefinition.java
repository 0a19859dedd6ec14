/*
 * A function definition whose handler runs synchronously. attach registers it on a JS decorators
 * object under its name, with its argument types and the return kind from its signature.
 * invokeWithArgs converts raw arguments through FunctionDefinition.convertArguments and calls the
 * handler with the converted array.
 */
package unnamed;

import expo.modules.kotlin.exception.InvalidArgsNumberException;
import expo.modules.kotlin.jni.ExpectedType;
import expo.modules.kotlin.jni.decorators.JSDecoratorsBridgingObject;

import kotlin.jvm.functions.Function1;

public final class SyncFunctionDefinition extends FunctionDefinition {
    public final ReturnSignature signature;
    public final Function1 handler;

    public SyncFunctionDefinition(String str, MethodArgument[] methodArgumentArr, ReturnSignature signature, Function1 handler) {
        super(str, methodArgumentArr);
        this.signature = signature;
        this.handler = handler;
    }

    @Override
    public final void attach(kj appContext, JSDecoratorsBridgingObject jSDecoratorsBridgingObject, String str) {
        // appContext and str are captured in the IndexedLambda built below, so a null fails at
        // attach time with NullPointerException.
        appContext.getClass();
        str.getClass();
        jSDecoratorsBridgingObject.registerSyncFunction(this.name, takesOwner(), this.enumerable, (ExpectedType[]) argumentTypes().toArray(new ExpectedType[0]), this.signature.type.getReturnType().kind, new IndexedLambda(17, this, appContext, str));
    }

    /**
     * Conversion errors surface as InvalidArgsNumberException or ArgumentException before the
     * handler runs.
     */
    public final Object invokeWithArgs(Object[] objArr, kj appContext) throws InvalidArgsNumberException, ArgumentException {
        return this.handler.invoke(FunctionDefinition.convertArguments(this, objArr, appContext));
    }
}
