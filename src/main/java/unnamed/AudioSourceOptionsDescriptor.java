/*
 * Describes the five properties of AudioSourceOptions and reads or writes each one by index. The
 * static block builds one ClassDefinition whose PropertyDefinitions all share a single instance of
 * this class as accessor. getField and setField therefore receive the index given to each property
 * and switch on it to reach the matching getter or field. The class carries a
 * RecordClassAnnotation entry and each property carries a Field entry.
 */
package unnamed;

import expo.modules.kotlin.records.Field;
import expo.modules.speechrecognition.AudioSourceOptions;

public final class AudioSourceOptionsDescriptor implements PropertyAccessor {
   public static final ClassDefinition DESCRIPTOR;

   static {
      AudioSourceOptionsDescriptor accessor = new AudioSourceOptionsDescriptor();
      // The position in this array, the index passed to each PropertyDefinition and the case
      // labels in getField and setField must stay equal, so adding a property means changing all
      // three.
      PropertyDefinition[] properties = new PropertyDefinition[5];
      TypeArgument[] classAnnotations = new TypeArgument[1];
      EmptyMap noArguments = EmptyMap.INSTANCE;
      classAnnotations[0] = new TypeArgument(12, RecordClassAnnotation.class, noArguments);
      Visibility visibility = Visibility.PUBLIC;
      properties[0] = new PropertyDefinition("uri", visibility, new TypeArgument[]{new TypeArgument(12, Field.class, noArguments)}, PropertyTypes.STRING, 0, accessor);
      properties[1] = new PropertyDefinition("audioEncoding", visibility, new TypeArgument[]{new TypeArgument(12, Field.class, noArguments)}, PropertyTypes.INT, 1, accessor);
      properties[2] = new PropertyDefinition("sampleRate", visibility, new TypeArgument[]{new TypeArgument(12, Field.class, noArguments)}, PropertyTypes.INT, 2, accessor);
      properties[3] = new PropertyDefinition("audioChannels", visibility, new TypeArgument[]{new TypeArgument(12, Field.class, noArguments)}, PropertyTypes.INT, 3, accessor);
      properties[4] = new PropertyDefinition("chunkDelayMillis", visibility, new TypeArgument[]{new TypeArgument(12, Field.class, noArguments)}, PropertyTypes.LONG, 4, accessor);
      DESCRIPTOR = new ClassDefinition(AudioSourceOptions.class, classAnnotations, properties, TypeDescriptors.DEFAULTS);
   }

   @Override
   public final Object getField(int index, Object target) {
      Object value;
      // The index selects the property in declaration order, so index 2 returns getSampleRate()
      // and index 4 returns getChunkDelayMillis().
      switch(index) {
         case 0:
            value = ((AudioSourceOptions)target).getUri();
            break;
         case 1:
            value = ((AudioSourceOptions)target).getAudioEncoding();
            break;
         case 2:
            value = ((AudioSourceOptions)target).getSampleRate();
            break;
         case 3:
            value = ((AudioSourceOptions)target).getAudioChannels();
            break;
         case 4:
            value = ((AudioSourceOptions)target).getChunkDelayMillis();
            break;
         // Any index outside 0 to 4 is passed to the reporter, and if that call returns, the
         // method yields null.
         default:
            IllegalArgumentReporter.report(String.valueOf(index));
            value = null;
      }

      return value;
   }

   @Override
   public final void setField(int index, Object target, Object value) {
      // Each value is cast to the type declared for its property, so chunkDelayMillis needs a
      // Long, and passing an Integer there fails with ClassCastException.
      switch(index) {
         case 0:
            ((AudioSourceOptions)target).uri = (String)value;
            break;
         case 1:
            ((AudioSourceOptions)target).audioEncoding = (Integer)value;
            break;
         case 2:
            ((AudioSourceOptions)target).sampleRate = (Integer)value;
            break;
         case 3:
            ((AudioSourceOptions)target).audioChannels = (Integer)value;
            break;
         case 4:
            ((AudioSourceOptions)target).chunkDelayMillis = (Long)value;
            break;
         // An unknown index is reported and the target is left unchanged.
         default:
            IllegalArgumentReporter.report(String.valueOf(index));
      }

   }
}
