/*
 * Describes one bean property backed by an accessor method or a field, and reads or writes it
 * through reflection. The constructors take the raw and generic type from the method or field.
 * When a parent class or parameterized parent type is given, they replace type variables with
 * concrete arguments using resolveTypeVariable and resolveType. Instances sort by order, then by
 * name.
 */
package com.app.property;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class PropertyInfo implements Comparable {

	private final String name;
	private final java.lang.Class<?> type;
	private final Type genericType;
	private final java.lang.Class<?> declaringClass;
	private final Method method;
	private final Field field;
	private int order = 0;
	private boolean returnsValue = false;

	@Override
	public int compareTo(Object object) {
		return compareOrder((PropertyInfo) object);
	}

	/**
	 * Field-only form: the caller supplies both types directly and no resolution is done.
	 */
	public PropertyInfo(String name, Class<?> declaringClass, Class<?> type,
			Type genericType, Field field, int order, int format) {
		this.name = name;
		this.declaringClass = declaringClass;
		this.type = type;
		this.genericType = genericType;
		this.method = null;
		this.field = field;
		this.order = order;
		if (field != null)
			TypeUtils.setAccessible(field);
	}

	public PropertyInfo(String name, Method method, Field field,
			Class<?> parentClasss, Type parent, int order, int forMarshall) {
		this.name = name;
		this.method = method;
		this.field = field;
		this.order = order;

		if (method != null) {
			TypeUtils.setAccessible(method);
		}
		if (field != null) {
			TypeUtils.setAccessible(field);
		}

		java.lang.Class<?> propertyType = null;
		/*
		 * *使用getGenericXXX()方法可以获取包含泛型参数的类型（getXXX()方法会将泛型参数还原为Object类型）
		 * ，代表参数化类型（ParameterizedType）、类型变量（TypeVariable）
		 * 、数组类型(GenericArrayType)、基本类型(Class)
		 */
		Type genericType = null;
		if (method != null) {//get或者set方法不为空
			// A one-parameter method is read as a setter, and its parameter gives the property
			// type; for any other method the return type is used and returnsValue marks it as a
			// getter.
			if (method.getParameterTypes().length == 1) {//是一个set方法
				propertyType = method.getParameterTypes()[0];
				genericType = method.getGenericParameterTypes()[0];
			} else {
				propertyType = method.getReturnType();
				genericType = method.getGenericReturnType();
				returnsValue = true;
			}
			declaringClass = method.getDeclaringClass();
		} else {
			propertyType = field.getType();
			genericType = field.getGenericType();
			declaringClass = field.getDeclaringClass();
		}

		// Erased type Object together with a type variable means the declared type is a bare T.
		// Example: value declared as T in Base<T>, with parentClasss Sub extends Base<String>,
		// resolves to String and returns early, skipping resolveType.
		if (parentClasss != null && propertyType == Object.class
				&& genericType instanceof TypeVariable) {
			Type actualType = resolveTypeVariable(parentClasss,
					(TypeVariable<?>) genericType);
			if (actualType != null) {
				this.type = TypeUtils.getRawType(actualType);
				this.genericType = actualType;
				return;
			}
		}

		Type actualType = resolveType(parentClasss, parent, genericType);
		// Identity comparison: resolveType returns the same object when nothing was substituted,
		// so propertyType changes only after a real replacement.
		if (actualType != genericType) {
			if (actualType instanceof ParameterizedType)
				propertyType = TypeUtils.getRawType(actualType);
			else if (actualType instanceof Class)
				propertyType = TypeUtils.getRawType(actualType);
		}

		this.genericType = actualType;
		this.type = propertyType;
	}

	public PropertyInfo(String name, Method method, Field field, int order,
			int format) {
		this(name, method, field, null, null, order, format);
	}

	public PropertyInfo(String name, Method method, Field field,
			Class<?> parentClass, Type parentType) {
		this(name, method, field, parentClass, parentType, 0, 0);
	}

	/**
	 * 解析类型
	 */
	public static Type resolveType(Class<?> parentClass, Type parent, Type type) {
		// Without both a parent class and a parent type there is nothing to substitute, so the
		// input comes back unchanged.
		if (parentClass == null || parent == null)
			return type;
		//如果类型为泛型数组
		if (type instanceof GenericArrayType) {
			Type componentType = ((GenericArrayType) type)
					.getGenericComponentType();
			// 递归获取具体类型
			Type actualComponentType = resolveType(parentClass, parent,
					componentType);
			// A zero-length array of the resolved component's raw class yields its Class, so T[]
			// with T bound to String becomes String[].class rather than a GenericArrayType.
			if (componentType != actualComponentType) {
				// 替换为具体类型，并构造出具体类型的数组对象
				type = Array.newInstance(
						TypeUtils.getRawType(actualComponentType), 0).getClass();
			}
		} else if (TypeUtils.isParameterized(parent)) {
			if (type instanceof TypeVariable) {// 如果属性类型是单个泛型参数类型，即T等类型
				ParameterizedType actualType = (ParameterizedType) TypeUtils
						.getParameterized(parent);// 获取父类型的声明信息
				Class<?> actualClass = TypeUtils.getRawType(actualType);// 获取父类型的声明类
				TypeVariable<?> tv = (TypeVariable<?>) type;
				// Type variables are matched by name against the raw class's parameters. Example:
				// if the parameterized parent is Map<String, Integer> and the property type is V,
				// index 1 matches and gives Integer.
				for (int i = 0; i < actualClass.getTypeParameters().length; ++i) {//获取父类的泛型参数
					if (actualClass.getTypeParameters()[i].getName().equals(
							tv.getName())) {//判断泛型参数和子类属性名称是否一致
						type = actualType.getActualTypeArguments()[i];//如果一致使用父类泛型参数替换当前泛型参数
						return type;
					}
				}
			}
			//如果是一个ParameterizedType
			if (type instanceof ParameterizedType) {
				ParameterizedType pType = (ParameterizedType) type;//转换
				Type[] actualTypes = pType.getActualTypeArguments();//获取真实类型,包含泛型参数的类型
				boolean typeChanged = false;
				// Only direct type-variable arguments are replaced; a T nested inside
				// List<List<T>> stays as it is. Example: List<T> with parentClass Box and parent
				// Box<Long> becomes List<Long>.
				for (int i = 0; i < actualTypes.length; ++i) {
					Type actualType = actualTypes[i];
					if (actualType instanceof TypeVariable) {//泛型参数
						TypeVariable<?> tv = (TypeVariable<?>) actualType;//转换成泛型参数
						if (parent instanceof ParameterizedType) {//有包含泛型
							ParameterizedType ppType = (ParameterizedType) parent;//转换
							for (int j = 0; j < parentClass.getTypeParameters().length; ++j) {//获取泛型参数的数量
								if (parentClass.getTypeParameters()[j].getName().equals(tv.getName())) {//泛型参数名称相同
									typeChanged = true;
									actualTypes[i] = ppType.getActualTypeArguments()[j];//重新赋值
								}
							}
						}
					}
				}
				if (typeChanged) {//有泛型参数被替换
					// A new ParameterizedTypeImpl is built only when something changed, keeping
					// the constructor's identity check meaningful.
					type = new ParameterizedTypeImpl(actualTypes,
							pType.getOwnerType(), pType.getRawType());
				}
			}
		}
		return type;
	}

	public static Type resolveTypeVariable(Class<?> clazz,
			TypeVariable<?> typeVariable) {
		// The variable's declaring class or method; only a superclass whose raw type is this exact
		// declaration can supply its argument.
		GenericDeclaration gd = typeVariable.getGenericDeclaration();
		// 如果被定义在类上，直接影响继承的时候确定
		while (true) {
			Type superType = clazz.getGenericSuperclass();
			// Object's generic superclass is null, so reaching the top of the hierarchy without a
			// match gives null.
			if (superType == null) {
				return null;
			}
			if (superType instanceof ParameterizedType) {
				ParameterizedType parameterizedType = (ParameterizedType) superType;
				if (parameterizedType.getRawType() == gd) {
					TypeVariable<?>[] typeVariables = gd.getTypeParameters();
					Type[] typeArguments = parameterizedType
							.getActualTypeArguments();
					for (int i = 0; i < typeVariables.length; i++) {
						// Matched by identity, so the argument at the same index is the binding
						// for this variable.
						if (typeVariables[i] == typeVariable) {
							return typeArguments[i];
						}
					}
					return null;
				}
			}
			// A non-matching superclass continues the walk with its raw class, whether or not it
			// was parameterized.
			clazz = TypeUtils.getRawType(superType);
			if (superType == null) {
				return null;
			}
		}
	}

	@Override
	public String toString() {
		return name;
	}

	public java.lang.Class<?> getType() {
		return type;
	}

	public Type getGenericType() {
		return genericType;
	}


	public String getName() {
		return name;
	}

	public String getQualifiedName() {
		Member member = getMember();
		// Example: a getter getName declared in com.x.User gives com.x.User.getName.
		return member.getDeclaringClass().getName() + "." + member.getName();
	}

	public Member getMember() {
		return (method != null) ? method : field;
	}

	public Method getMethod() {
		return method;
	}

	public Field getField() {
		return field;
	}

	public int compareOrder(PropertyInfo pi2) {
		// Example: orders 1 and 2 give -1; with equal orders the names decide, so age sorts before
		// name.
		if (this.order < pi2.order)
			return -1;
		else if (this.order > pi2.order)
			return 1;
		else
			return this.name.compareTo(pi2.name);
	}

	public <T extends Annotation> T getAnnotation(Class<T> clazz) {
		T annotation = null;
		// The method's annotation wins; the field is checked only when the method lacks one or is
		// absent.
		if (method != null)
			annotation = method.getAnnotation(clazz);
		if (annotation == null && field != null)
			annotation = field.getAnnotation(clazz);
		return annotation;
	}

	/**
	 * 通过getXXX方法或者字段获取
	 */
	public Object get(Object bean) throws IllegalAccessException,
			InvocationTargetException {
		// The method, when present, takes precedence over the field, matching getMember.
		Object value = (method != null) ? method.invoke(bean) : field.get(bean);
		return value;
	}

	/**
	 * 通过setXXX方法或者字段设置
	 */
	public void set(Object bean, Object value) throws IllegalAccessException,
			InvocationTargetException {
		if (method != null)
			method.invoke(bean, value);
		else
			field.set(bean, value);
	}

	/**
	 * 取消Java语言访问权限检查
	 */
	public void setAccessible(boolean suppress) {
		if (method != null)
			TypeUtils.setAccessible(method);
		else
			TypeUtils.setAccessible(field);
	}

	public boolean isReturnsValue() {
		return returnsValue;
	}

}
