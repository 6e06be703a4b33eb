/*
 * Declares conversion between a model type and a DTO type, for single objects and for collections;
 * each direction has two names, such as transformToDto and transformFromModel.
 */
package com.norrinor.xlcloud.vcms.transformer;

import java.util.Collection;

public interface Transformer<Model, DTO> {

	DTO transformToDto(Model model);
	DTO transformFromModel(Model model);
	Model transformToModel(DTO dto);
	Model transformFromDto(DTO dto);
	
	Collection<DTO> transformToDtos(Collection<Model> models);
	Collection<DTO> transformFromModels(Collection<Model> models);
	Collection<Model> transformToModels(Collection<DTO> dtos);
	Collection<Model> transformFromDtos(Collection<DTO> dtos);
}
