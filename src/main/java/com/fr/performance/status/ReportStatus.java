/*
 * Classifies the states a report session can be in, for the performance views. Each constant
 * answers two questions: isOperate (the session is doing work now) and isCompleteReport (the
 * report has finished computing). It also gives a lower-case description string. Constants that
 * don't override a flag fall back to the false defaults in the enum body. SessionIDInfoUtils
 * filters sessions by these two flags to split them into executing and complete lists.
 */
package com.fr.performance.status;

public enum ReportStatus {

    EXECUTING {
        @Override
        public boolean isOperate() {
            return true;
        }
		@Override
		public boolean isCompleteReport() {
			return false;
		}
        @Override
        public String getDescription() {
            return "executing";
        }
    },
    EXECUTING_LAYER {
        @Override
        public boolean isOperate() {
            return true;
        }
		@Override
		public boolean isCompleteReport() {
			return false;
		}
        @Override
        public String getDescription() {
            return "executing_layer";
        }
    },
    /**
     * INIT leaves isOperate at the default false, so a session that is only initialising is
     * counted neither as executing nor as complete.
     */
    INIT {
        @Override
        public boolean isCompleteReport() {
        	return false;
		}

		@Override
        public String getDescription() {
            return "init";
        }
    },
    /**
     * COMPLETE is the only constant that is complete but not operating.
     */
    COMPLETE {
        @Override
        public boolean isOperate() {
            return false;
        }
		@Override
		public boolean isCompleteReport() {
			return true;
		}
        @Override
        public String getDescription() {
            return "complete";
        }
    },
    /**
     * This and every other export constant, plus SUBMIT, return true for both flags, so such a
     * session shows up in both the executing and the complete lists.
     */
    EXPORT_EXCEL_2007{
        @Override
        public boolean isOperate() {
            return true;
        }
		@Override
		public boolean isCompleteReport() {
			return true;
		}
        @Override
        public String getDescription() {
            return "export_excel_2007";
        }
    },
    EXPORT_EXCEL_2003{
        @Override
        public boolean isOperate() {
            return true;
        }
		@Override
		public boolean isCompleteReport() {
			return true;
		}
        @Override
        public String getDescription() {
            return "export_excel_2003";
        }
    },
    EXPORT_EXCEL_LAYER{
        @Override
        public boolean isOperate() {
            return true;
        }
		@Override
		public boolean isCompleteReport() {
			return true;
		}
        @Override
        public String getDescription() {
            return "export_excel_layer";
        }
    },
    EXPORT_PDF{
        @Override
        public boolean isOperate() {
            return true;
        }
		@Override
		public boolean isCompleteReport() {
			return true;
		}
        @Override
        public String getDescription() {
            return "export_pdf";
        }
    },
    EXPORT_IMAGE{
        @Override
        public boolean isOperate() {
            return true;
        }
		@Override
		public boolean isCompleteReport() {
			return true;
		}
        @Override
        public String getDescription() {
            return "export_image";
        }
    },
    SUBMIT{
        @Override
        public boolean isOperate() {
            return true;
        }
		@Override
		public boolean isCompleteReport() {
			return true;
		}
        @Override
        public String getDescription() {
            return "submit";
        }
    },
    /**
     * UNKNOWN keeps both default flags, so it is filtered out of every session list.
     */
    UNKNOWN {
        @Override
        public String getDescription() {
            return "unknown";
        }
    };

	/**
	 * Default for constants that don't override it; only INIT and UNKNOWN rely on it or restate
	 * it.
	 */
	public boolean isCompleteReport(){
		return false;
	}
	
	/**
	 * Default used by INIT and UNKNOWN, which do not override it.
	 */
	public boolean isOperate(){
		return false;
	}
	
    /**
     * Abstract, so every constant must supply its own text; the executing JSON reports this value
     * as "status".
     */
    public abstract String getDescription();
}
