_g().parameterCommit();
