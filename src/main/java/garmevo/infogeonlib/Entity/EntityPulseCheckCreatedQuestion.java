package garmevo.infogeonlib.Entity;

import garmevo.infogeonlib.POJO.PulseCheckCreatedQuestionBean;

import java.util.List;

/**
 * The pulse check questions the user created, with the entity id (ntid) the server sent.
 * entityId and list stay null until JSONUtil sets them.
 */
public class EntityPulseCheckCreatedQuestion {

    private Integer entityId;
    private List<PulseCheckCreatedQuestionBean> list;

    public Integer getEntityId() {
        return entityId;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public List<PulseCheckCreatedQuestionBean> getList() {
        return list;
    }

    public void setList(List<PulseCheckCreatedQuestionBean> list) {
        this.list = list;
    }
}
