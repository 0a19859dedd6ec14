/*
 * Creates a module for a React application context on each `get` call. Kind 0 yields `ModuleOne`,
 * and any other kind yields `ModuleTwo` with a freshly built `ModuleConfig`.
 */
package unnamed;

import com.facebook.react.bridge.ReactApplicationContext;

public final class ModuleSupplier implements ModuleProvider {
   public final ReactApplicationContext context;
   public final int kind;

   public ModuleSupplier(ReactApplicationContext context, int kind) {
      this.kind = kind;
      this.context = context;
   }

	@Override
	public Object get() {
		if(this.kind==0){
			ReactApplicationContext appContext = this.context;
			return new ModuleOne(appContext);

		}else{
			ReactApplicationContext appContext = this.context;
			return new ModuleTwo(appContext,new ModuleConfig());
		}
	}
}
