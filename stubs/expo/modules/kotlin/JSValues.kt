// Stand-in for Expo's modules core (expo-modules-core): its runtime half is JNI and cannot load here.
// Converts what JS passes into the declared Kotlin types, and what a module returns into JS values.
package expo.modules.kotlin

import android.net.Uri
import android.os.Bundle
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import expo.modules.kotlin.types.Enumerable
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.lang.reflect.Modifier
import kotlin.reflect.KClass
import kotlin.reflect.KType

class ArgumentCastException(value: Any?, type: KType) :
  CodedException("ERR_ARGUMENT_CAST", "Cannot convert '$value' to $type", null)

object JSValues {
  /** A value parsed from JSON (JSONObject, JSONArray, JSONObject.NULL) as plain maps and lists. */
  fun fromJson(value: Any?): Any? = when (value) {
    JSONObject.NULL, null -> null
    is JSONObject -> value.keys().asSequence().associateWith { fromJson(value.get(it)) }
    is JSONArray -> (0 until value.length()).map { fromJson(value.get(it)) }
    else -> value
  }

  fun toJson(value: Any?): String = when (value) {
    null -> "null"
    is String -> JSONObject.quote(value)
    else -> JSONObject.wrap(value)?.toString() ?: value.toString()
  }

  fun convert(value: Any?, type: KType): Any? {
    // In this stub a null value gives null whatever the target type, even one not marked nullable,
    // unlike expo-modules-core, which rejects a null passed for a non-nullable argument with an
    // error.
    if (value == null) return null
    val kclass = type.classifier as? KClass<*> ?: return value
    val java = kclass.javaObjectType
    return when {
      java == Any::class.java -> value
      java == String::class.java -> value as? String ?: throw ArgumentCastException(value, type)
      java == Boolean::class.javaObjectType -> value as? Boolean ?: throw ArgumentCastException(value, type)
      Number::class.java.isAssignableFrom(java) -> {
        val n = value as? Number ?: throw ArgumentCastException(value, type)
        when (java) {
          Int::class.javaObjectType -> n.toInt()
          Long::class.javaObjectType -> n.toLong()
          Float::class.javaObjectType -> n.toFloat()
          Short::class.javaObjectType -> n.toShort()
          else -> n.toDouble()
        }
      }
      java == Uri::class.java -> Uri.parse(value.toString())
      java == File::class.java -> File(value.toString())
      java.isEnum -> enumOf(java, value) ?: throw ArgumentCastException(value, type)
      Record::class.java.isAssignableFrom(java) -> record(java, value as? Map<*, *> ?: throw ArgumentCastException(value, type))
      Iterable::class.java.isAssignableFrom(java) -> {
        val list = value as? List<*> ?: throw ArgumentCastException(value, type)
        val element = type.arguments.firstOrNull()?.type
        list.map { if (element == null) it else convert(it, element) }
      }
      Map::class.java.isAssignableFrom(java) -> {
        val map = value as? Map<*, *> ?: throw ArgumentCastException(value, type)
        val element = type.arguments.getOrNull(1)?.type
        map.entries.associate { (k, v) -> k.toString() to (if (element == null) v else convert(v, element)) }
      }
      java.isInstance(value) -> value
      else -> throw ArgumentCastException(value, type)
    }
  }

  private fun enumOf(type: Class<*>, value: Any?): Any? = type.enumConstants.firstOrNull { constant ->
    val given = if (constant is Enumerable) enumValue(constant) else (constant as Enum<*>).name
    given == value || (given is Number && value is Number && given.toDouble() == value.toDouble())
  }

  private fun enumValue(constant: Any): Any? = constant.javaClass.declaredFields
    .firstOrNull { !Modifier.isStatic(it.modifiers) && !it.isSynthetic && it.name != "name" && it.name != "ordinal" }
    ?.let { it.isAccessible = true; it.get(constant) } ?: (constant as Enum<*>).name

  private fun recordFields(type: Class<*>) = generateSequence(type) { it.superclass }
    .flatMap { it.declaredFields.asSequence() }
    .filter { it.isAnnotationPresent(Field::class.java) }
    .onEach { it.isAccessible = true }

  private fun record(type: Class<*>, map: Map<*, *>): Any {
    val instance = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    for (field in recordFields(type)) {
      val key = field.getAnnotation(Field::class.java)!!.key.ifEmpty { field.name }
      if (!map.containsKey(key)) continue
      field.set(instance, convertJava(map[key], field.genericType))
    }
    return instance
  }

  private fun convertJava(value: Any?, type: java.lang.reflect.Type): Any? {
    if (value == null) return null
    val raw = (type as? java.lang.reflect.ParameterizedType)?.rawType as? Class<*> ?: type as? Class<*> ?: return value
    val boxed = raw.kotlin.javaObjectType
    return when {
      List::class.java.isAssignableFrom(boxed) -> {
        val element = (type as? java.lang.reflect.ParameterizedType)?.actualTypeArguments?.firstOrNull()
          ?.let { (it as? java.lang.reflect.WildcardType)?.upperBounds?.first() ?: it }
        (value as List<*>).map { if (element == null) it else convertJava(it, element) }
      }
      Map::class.java.isAssignableFrom(boxed) -> value
      else -> convert(value, boxed.kotlin.let { k -> object : KType {
        override val annotations = emptyList<Annotation>()
        override val arguments = emptyList<kotlin.reflect.KTypeProjection>()
        override val classifier = k
        override val isMarkedNullable = true
        override fun toString() = k.java.simpleName
      } })
    }
  }

  /** A module's value as JS receives it. */
  fun toJS(value: Any?): Any? = when (value) {
    null, is Unit -> null
    is String, is Boolean, is Number -> value
    is Record -> recordFields(value.javaClass).associate {
      it.getAnnotation(Field::class.java)!!.key.ifEmpty { it.name } to toJS(it.get(value))
    }
    is Enum<*> -> if (value is Enumerable) enumValue(value) else value.name
    is Map<*, *> -> value.entries.associate { (k, v) -> k.toString() to toJS(v) }
    is Iterable<*> -> value.map { toJS(it) }
    is Array<*> -> value.map { toJS(it) }
    is IntArray -> value.toList()
    is DoubleArray -> value.toList()
    is Bundle -> value.keySet().associateWith { @Suppress("DEPRECATION") toJS(value.get(it)) }
    is Uri, is File -> value.toString()
    else -> value
  }
}
