/*
 * Gives every Transformer method a body by routing it to two abstract hooks, fromModel and
 * fromDto, which subclasses supply. Single-object methods with the same direction are aliases of
 * each other, and the collection methods convert element by element into a new ArrayList in the
 * input's iteration order.
 */
package com.norrinor.xlcloud.vcms.transformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

abstract public class BaseTransformerSupport<Model, DTO> implements Transformer<Model, DTO> {

	@Override
	public DTO transformToDto(Model model) {
		
		return fromModel(model);
	}

	@Override
	public Model transformToModel(DTO dto) {
		
		return fromDto(dto);
	}

	@Override
	public Model transformFromDto(DTO dto) {
		
		return fromDto(dto);
	}

	@Override
	public DTO transformFromModel(Model model) {
		
		return fromModel(model);
	}

	@Override
	public Collection<DTO> transformToDtos(Collection<Model> models) {

		List<DTO> result = new ArrayList<DTO>();
		
		// A null collection throws NullPointerException here, and an empty one yields an empty
		// list.
		for(Model m : models){
			
			result.add(fromModel(m));
		}
		
		return result ;
	}

	@Override
	public Collection<DTO> transformFromModels(Collection<Model> models) {

		return transformToDtos(models);
	}

	@Override
	public Collection<Model> transformToModels(Collection<DTO> dtos) {
		
		List<Model> result = new ArrayList<Model>();
		
		for(DTO d : dtos){
			
			result.add(fromDto(d));
		}
		
		return result;
	}

	@Override
	public Collection<Model> transformFromDtos(Collection<DTO> dtos) {
		
		return transformToModels(dtos);
	}
	
	abstract public DTO fromModel(Model model);
	
	abstract public Model fromDto(DTO dto);
}
