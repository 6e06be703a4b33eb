/*
 * Implements both conversion hooks with one Dozer mapper that all instances share and that is
 * configured once, at class load, with four mapping files. Each instance learns its target classes
 * during construction from generic type arguments. Under CDI these come from the declared type of
 * the injected field. When built directly, they come from the subclass's generic superclass.
 * Construction throws if either class is still unknown.
 */
package com.norrinor.xlcloud.vcms.transformer;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.inject.spi.InjectionPoint;
import javax.inject.Inject;

import org.dozer.DozerBeanMapper;

public class DozerTransformer<Model, DTO> extends BaseTransformerSupport<Model, DTO> {

	private static DozerBeanMapper mapper = new DozerBeanMapper();

	static {
		List<String> mappingFiles = new ArrayList<String>();
		mappingFiles.add("accountDozerMappings.xml");
		mappingFiles.add("userDozerMappings.xml");
		mappingFiles.add("vcDozerMappings.xml");
		mappingFiles.add("vcDefinitionDozerMappings.xml");
		mapper.setMappingFiles(mappingFiles);
	}

	protected Class<DTO> dtoClass;
	protected Class<Model> modelClass;

	@Inject
	public DozerTransformer(InjectionPoint ip) {
		// without an injection point the type arguments are read from the subclass declaration
		if (ip != null) {
			Member member = ip.getMember();
			if (member instanceof Field) {
				Field field = (Field) member;
				// Only a field typed as a Transformer is read, so any other injection point leaves
				// both classes null and the check below throws.
				if (Transformer.class.isAssignableFrom(field.getType())) {
					decodeTransformerClasses(field.getGenericType());
				}
			}
		} else {
			// Reads the type arguments of the direct superclass, so for class X extends
			// DozerTransformer<A, B> the model class is A and the DTO class is B.
			Type runtimeInstanceType = this.getClass().getGenericSuperclass();
			decodeTransformerClasses(runtimeInstanceType);
		}

		if (modelClass == null || dtoClass == null) {
			throw new RuntimeException("Transformer not initialized properly. Declared model class: " + modelClass
					+ ", declared dto class: " + dtoClass);
		}
	}

	private void decodeTransformerClasses(final Type runtimeInstanceType) {
		if (runtimeInstanceType instanceof ParameterizedType) {
			// Argument 0 is taken as the model class and argument 1 as the DTO class, matching the
			// Model, DTO order of the type parameters.
			modelClass = (Class<Model>) ((ParameterizedType) runtimeInstanceType).getActualTypeArguments()[0];
			dtoClass = (Class<DTO>) ((ParameterizedType) runtimeInstanceType).getActualTypeArguments()[1];
		} else {
			throw new RuntimeException("Transformer declaration has no generic types declared and cannot be instantiated");
		}
	}

	@Override
	public DTO fromModel(Model model) {

		// Dozer builds a new instance of dtoClass and fills it from the model using the shared
		// mapping files.
		return mapper.map(model, dtoClass);
	}

	@Override
	public Model fromDto(DTO dto) {

		return mapper.map(dto, modelClass);
	}

}
